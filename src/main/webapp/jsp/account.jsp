<%-- The account tabs: organisation, subscription, ownership (GetAccountDetails, SaveDetails), with the edit
     and change-of-owner forms. --%>
<%@ include file="/WEB-INF/jsp/top.jspf" %>
<%
String header = (String) request.getAttribute("header");
Map det = (Map) request.getAttribute("det");
if(det == null)
{
	det = new HashMap();
}
%>
<p><a href="/getAccountDetails.do?name=org"><%= msg("OrganizationInfo") %></a> |
<a href="/getAccountDetails.do?name=sub"><%= msg("SubscriptionDetails") %></a> |
<a href="/getAccountDetails.do?name=owner"><%= msg("OwnershipDetails") %></a> |
<a href="/getAccountDetails.do?tabDisplay=plan"><%= msg("label.plan") %></a></p>
<h1><%= msg(header) %></h1>
<table border="1">
<%= rows(det, "ZohoAPIKey,ZohoSecretKey,CompanyName,Description,Usage,Website,Address,PriTelephone,SecTelephone,Fax,"
	+ "AccountCreatedOn,YourCurrentPlan,UDS,Add-Ons,FixedMonthlyCharges,PlanSubscribedOn,PlanEndsOn,AccountOwner,EmailAdress") %>
</table>
<% if("OrganizationInfo".equals(header)) { %>
<h2><%= msg("Edit") %></h2>
<form method="post" action="/saveDetails.do">
<input type="hidden" name="action" value="edit">
<table>
<tr><th><%= msg("CompanyName") %></th><td><input name="CompanyName" size="40" value="<%= esc(det.get("CompanyName")) %>"></td></tr>
<tr><th><%= msg("label.phone") %></th><td><input name="phoneno" value="<%= esc(det.get("PriTelephone")) %><%= det.get("SecTelephone") == null ? "" : "," + esc(det.get("SecTelephone")) %>"></td></tr>
<tr><th><%= msg("Website") %></th><td><input name="Website" size="40" value="<%= esc(det.get("Website")) %>"></td></tr>
<tr><th><%= msg("Address") %></th><td><textarea name="Address" rows="3" cols="40"><%= esc(det.get("Address")) %></textarea></td></tr>
<tr><th><%= msg("Fax") %></th><td><input name="Fax" value="<%= esc(det.get("Fax")) %>"></td></tr>
</table>
<p><button type="submit"><%= msg("label.save") %></button></p>
</form>
<% } else if("OwnershipDetails".equals(header)) { %>
<h2><%= msg("ChangeOwner") %></h2>
<form method="post" action="/saveDetails.do">
<input type="hidden" name="action" value="changeOwner">
<table>
<tr><th><%= msg("AccountOwner") %></th><td><input name="AccountOwner" value="<%= esc(det.get("AccountOwner")) %>"></td></tr>
<tr><th><%= msg("EmailAdress") %></th><td><input name="EmailAdress" size="40" value="<%= esc(det.get("EmailAdress")) %>"></td></tr>
</table>
<p><button type="submit"><%= msg("ChangeOwner") %></button></p>
</form>
<% } %>
</body>
</html>
