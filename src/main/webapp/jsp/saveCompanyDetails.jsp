<%-- After a key was registered with company details (SaveCompanyDetails). --%>
<%@ include file="/WEB-INF/jsp/top.jspf" %>
<h1><%= msg("label.registered") %></h1>
<p><%= msg("label.registeredinfo") %></p>
<p><a href="/getAccountDetails.do?name=org"><%= msg("OrganizationInfo") %></a> |
<a href="/getAccountDetails.do?name=sub"><%= msg("SubscriptionDetails") %></a></p>
</body>
</html>
