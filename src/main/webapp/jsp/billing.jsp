<%-- The bills, all or those of a period (BillingDetails). --%>
<%@ include file="/WEB-INF/jsp/top.jspf" %>
<% Map bills = (Map) request.getAttribute("billinglist"); %>
<h1><%= msg("label.billing") %></h1>
<form method="get" action="/billingDetails.do">
<%= msg("label.from") %> <input name="fromdate" size="10" placeholder="dd/MM/yyyy" value="<%= esc(request.getParameter("fromdate")) %>">
<%= msg("label.to") %> <input name="todate" size="10" placeholder="dd/MM/yyyy" value="<%= esc(request.getParameter("todate")) %>">
<button type="submit"><%= msg("label.show") %></button>
</form>
<% if(bills == null || bills.isEmpty()) { %>
<p><%= msg("label.nobills") %></p>
<% } else { %>
<table border="1">
<tr><th><%= msg("PAYMENTDATE") %></th><th><%= msg("BILL_PLAN_DETAILS") %></th><th><%= msg("TOTAL_AMOUNT") %></th></tr>
<% for(int i = 1; bills.get("bill" + i) != null; i++) { Map bill = (Map) bills.get("bill" + i); %>
<tr><td><%= date(bill.get("PAYMENTDATE")) %></td><td><%= esc(bill.get("BILL_PLAN_DETAILS")) %></td><td><%= esc(bill.get("TOTAL_AMOUNT")) %></td></tr>
<% } %>
</table>
<% } %>
</body>
</html>
