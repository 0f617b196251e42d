<%-- The SharePoint pages of an account without a SharePoint plan (SharePointHome, SharepointPlanChange). --%>
<%@ include file="/WEB-INF/jsp/top.jspf" %>
<h1><%= msg("label.sharepoint") %></h1>
<p><%= msg("label.nosharepoint") %></p>
<p><a href="/planDetails.do"><%= msg("label.plans") %></a></p>
</body>
</html>
