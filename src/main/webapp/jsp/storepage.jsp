<%-- The payment store's card or payment page for the SharePoint plan (GetUserDetails, SharepointPlanChange). --%>
<%@ include file="/WEB-INF/jsp/top.jspf" %>
<% Object url = request.getAttribute("iframeurl"); %>
<h1><%= msg("label.store") %></h1>
<table border="1">
<tr><th><%= msg("ZohoAPIKey") %></th><td><%= esc(request.getAttribute("apikey")) %></td></tr>
<tr><th><%= msg("EmailAdress") %></th><td><%= esc(request.getAttribute("emailid")) %></td></tr>
</table>
<% if(url != null) { %>
<p><a href="<%= esc(url) %>"><%= esc(url) %></a></p>
<iframe src="<%= esc(url) %>" title="store" width="700" height="400"></iframe>
<% } else { %>
<p><%= msg("label.nodata") %></p>
<% } %>
</body>
</html>
