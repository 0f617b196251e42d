<%-- For a user who is not in the administrators' lists (AdminService, AdminServiceNew, MissedMetricEntry,
     QuickMetricEntry). --%>
<%@ include file="/WEB-INF/jsp/top.jspf" %>
<h1><%= msg("label.admin") %></h1>
<p><%= msg("label.notadmin") %></p>
</body>
</html>
