<%-- The SharePoint plan: its price and period, the change of users or of the payment, the downgrade
     (PlanDetails, the account's plan tab, SharepointPlanChange). --%>
<%@ include file="/WEB-INF/jsp/top.jspf" %>
<% Object users = request.getAttribute("curr_users"); %>
<h1><%= msg("label.sharepoint") %></h1>
<table border="1">
<tr><th><%= msg("PRICE") %></th><td><%= esc(request.getAttribute("PRICE")) %></td></tr>
<tr><th><%= msg("label.subscriptionperiod") %></th><td><%= esc(request.getAttribute("SUBSCRIPTIONPERIOD")) %></td></tr>
<% if(users != null) { %>
<tr><th><%= msg("label.users") %></th><td><%= esc(users) %></td></tr>
<tr><th><%= msg("ZohoAPIKey") %></th><td><%= esc(request.getAttribute("apikey")) %></td></tr>
<tr><th><%= msg("EmailAdress") %></th><td><%= esc(request.getAttribute("emailid")) %></td></tr>
<% } %>
</table>
<% if(users != null) { %>
<h2><%= msg("label.changeusers") %></h2>
<form method="post" action="/sharepointPlanChange.do">
<input type="hidden" name="action" value="changeusers">
<%= msg("label.users") %> <input name="newusers" size="5" value="<%= esc(users) %>">
<button type="submit"><%= msg("label.changeusers") %></button>
</form>
<% } else { %>
<h2><%= msg("label.changeplan") %></h2>
<form method="get" action="/sharepointPlanChange.do">
<input type="hidden" name="action" value="planchange">
<select name="checked"><option value="users"><%= msg("label.changeusers") %></option>
	<option value="subscription"><%= msg("label.changepayment") %></option></select>
<button type="submit"><%= msg("label.continue") %></button>
</form>
<h2><%= msg("label.modifysharepoint") %></h2>
<form method="post" action="/modifyPlan.do">
<input type="hidden" name="action" value="sharepoint">
<input type="hidden" name="plan" value="sharepoint">
<%= msg("label.users") %> <input name="nc" size="5">
<select name="sub"><option value="MONT"><%= msg("label.monthly") %></option><option value="YEAR"><%= msg("label.yearly") %></option></select>
<button type="submit"><%= msg("label.changeplan") %></button>
</form>
<h2><%= msg("label.paycard") %></h2>
<form method="post" action="/cCValidation.do">
<p><%= msg("label.users") %> <input name="nc" size="5" value="5"></p>
<%@ include file="/WEB-INF/jsp/card.jspf" %>
<p><button type="submit"><%= msg("label.pay") %></button></p>
</form>
<h2><%= msg("label.downgrade") %></h2>
<form method="post" action="/downgradeSharepoint.do">
<button type="submit"><%= msg("label.downgradefree") %></button>
</form>
<% } %>
</body>
</html>
