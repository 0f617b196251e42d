<%-- The outcome of a plan change (ModifyPlan, SharepointPlanChange, DowngradeSharepoint). --%>
<%@ include file="/WEB-INF/jsp/top.jspf" %>
<% Object apikey = request.getAttribute("apikey"); %>
<h1><%= msg("label.planchange") %></h1>
<% if("Download".equals(apikey)) { %>
<p><%= msg("label.planchanged") %> <a href="/generateLicense.do"><%= msg("label.licence") %></a></p>
<% } else if("Error".equals(apikey)) { %>
<p><%= msg("label.planfailed") %> <%= esc(request.getAttribute("respmsg")) %></p>
<% } else { %>
<p><%= msg("label.planprocessed") %></p>
<% } %>
<p><a href="/planDetails.do"><%= msg("label.plans") %></a></p>
</body>
</html>
