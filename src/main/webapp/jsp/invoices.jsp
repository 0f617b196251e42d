<%-- Invoices and payments at the payment store (GetInvoiceList, GetPaymentList). --%>
<%@ include file="/WEB-INF/jsp/top.jspf" %>
<%
String[] columns = String.valueOf(request.getAttribute("subheader")).split(",");
Map invoices = (Map) request.getAttribute("invoicedet");
int count = invoices == null || invoices.get("INVOICE_COUNT") == null ? 0 : Integer.parseInt(invoices.get("INVOICE_COUNT").toString());
%>
<h1><%= msg(String.valueOf(request.getAttribute("header"))) %></h1>
<table border="1">
<tr><% for(int c = 0; c < 3 && c < columns.length; c++) { %><th><%= msg(columns[c]) %></th><% } %></tr>
<% for(int i = 0; i < count; i++) { Object paid = invoices.get("PAYMENTDATE_" + i); %>
<tr><td><%= esc(invoices.get("INVOICEID_" + i)) %></td>
<td><%= paid != null && paid.toString().matches("\\d{9,}") ? date(paid) : esc(paid) %></td>
<td><%= esc(invoices.get("AMOUNT_" + i)) %></td></tr>
<% } %>
</table>
<% if(count == 0) { %><p><%= msg("label.none") %></p><% } %>
</body>
</html>
