<%-- The dashboard: the key, the company, the plan and billing and the UDS used (ZohoAPIHome, DashBoardDetails,
     StoneWareHome, SharePointHome). --%>
<%@ include file="/WEB-INF/jsp/top.jspf" %>
<%
Map key = (Map) request.getAttribute("apikeydetails");
Map company = (Map) request.getAttribute("compdetails");
Map billing = (Map) request.getAttribute("billingdetails");
Object used = request.getAttribute("used");
%>
<h1><%= msg("label.dashboard") %></h1>
<% if("true".equals(request.getAttribute("showdivs"))) { %>
<p><b><%= msg("label.keyregistered") %></b></p>
<% } %>
<h2><%= msg("label.yourkey") %></h2>
<table border="1">
<%= rows(key, "Apikey,SecretKey,Company,Description,CreatedOn") %>
<tr><th><%= msg("label.usage") %></th><td><%= msg(key != null && "0".equals(String.valueOf(key.get("Usage"))) ? "label.commercial" : "label.noncommercial") %></td></tr>
<tr><th><%= msg("label.status") %></th><td><%= msg("label.status." + (key == null ? "" : key.get("valid"))) %></td></tr>
</table>
<% if(key != null) { %>
<form method="post" action="/updateAPIKeyAction.do" target="result">
<input type="hidden" name="apikeyid" value="<%= esc(key.get("ApikeyId")) %>">
<button type="submit"><%= msg("label.regenerate") %></button> <%= msg("label.regenerateinfo") %>
</form>
<% } %>

<h2><%= msg("label.company") %></h2>
<% if(company == null || company.isEmpty()) { %><p><%= msg("label.none") %></p><% } else { %>
<table border="1"><%= rows(company, "Website,Address,PriTelephone,SecTelephone,Fax") %></table>
<% } %>
<p><a href="/getAccountDetails.do?name=org"><%= msg("Edit") %></a></p>

<h2><%= msg("label.planbilling") %></h2>
<table border="1">
<%= rows(billing, "PLAN_NAME,PRICE,NUMBER_OF_USERS,ADD-ON," + (billing != null && billing.get("UDS_LIMIT") != null ? "UDS_LIMIT" : "UDSLIMIT")
	+ ",PAYMENT_DATE,NEXT_PAYMENT_DATE,BILL_PLAN_DETAILS,TOTAL_AMOUNT") %>
<% if(used != null) { %>
<tr><th><%= msg("label.used") %></th><td><%= esc(used) %> %</td></tr>
<% } %>
</table>

<h2><%= msg("label.feedback") %></h2>
<form method="post" action="/feedBackService.do" target="result">
<input type="hidden" name="action" value="complaint">
<%= msg("label.subject") %> <input name="c_t" size="30"><br>
<textarea name="c_d" rows="3" cols="50"></textarea><br>
<button type="submit"><%= msg("label.complaint") %></button>
</form>
<form method="post" action="/feedBackService.do" target="result">
<input type="hidden" name="action" value="featurerequest">
<%= msg("label.subject") %> <input name="f_t" size="30"><br>
<textarea name="f_d" rows="3" cols="50"></textarea><br>
<button type="submit"><%= msg("label.featurerequest") %></button>
</form>
<form method="post" action="/feedBackService.do" target="result">
<input type="hidden" name="action" value="tellafriend">
<%= msg("label.emails") %> <input name="emailids" size="40"><br>
<button type="submit"><%= msg("label.tellafriend") %></button>
</form>
<iframe name="result" title="result" width="400" height="40"></iframe>
</body>
</html>
