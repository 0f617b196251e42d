<%-- Administration: a key's document sessions (AdminService, AdminServiceNew, AdminGetUDSAction) and the
     rebuild of metrics (MissedMetricEntry, QuickMetricEntry). --%>
<%@ include file="/WEB-INF/jsp/top.jspf" %>
<%
Object validkey = request.getAttribute("validkey");
Map key = (Map) request.getAttribute("apikeydet");
String apikey = key != null ? String.valueOf(key.get("Apikey")) : request.getParameter("apikey");
String name = (String) request.getAttribute("name");
String[] periods = {"usage_uds_7_days", "usage_uds_week", "usage_uds_month", "usage_uds_year", "usage_uds_spec_year"};
%>
<h1><%= msg("label.admin") %></h1>
<p><a href="/adminServiceNew.do?name=admin_editkeydetails"><%= msg("admin_editkeydetails") %></a> |
<a href="/adminServiceNew.do?name=admin_plan_change"><%= msg("admin_plan_change") %></a> |
<a href="/adminServiceNew.do?name=admin_uds_update"><%= msg("admin_uds_update") %></a></p>

<form method="get" action="/adminServiceNew.do">
<input type="hidden" name="name" value="admin_usage">
<%= msg("ZohoAPIKey") %> <input name="apikey" size="34" value="<%= esc(apikey) %>">
<button type="submit"><%= msg("label.show") %></button>
</form>
<form method="get" action="/adminGetUDSAction.do">
<input type="hidden" name="apikey" value="<%= esc(apikey) %>">
<select name="name"><% for(String period : periods) { %><option value="<%= period %>"<%= period.equals(name) ? " selected" : "" %>><%= msg(period) %></option><% } %></select>
<%= msg("label.year") %> <input name="year" size="4" value="<%= esc(request.getParameter("year")) %>">
<button type="submit"><%= msg("label.show") %></button>
</form>
<% if("notvalid".equals(validkey)) { %>
<p><%= msg("label.keynotfound") %></p>
<% } else if("keyvalid".equals(validkey)) { %>
<h2><%= msg("label.yourkey") %></h2>
<table border="1"><%= rows(key, "Apikey,ApikeyId,Zuid,Company,CreatedOn") %>
<tr><th><%= msg("label.status") %></th><td><%= msg("label.status." + key.get("valid")) %></td></tr></table>
<h2><%= msg("label.uds") %>: <%= msg(name) %></h2>
<%= usageTable(request.getAttribute("usage"), name, "label.udsopen,label.udsedit,label.udsview,label.udssave") %>
<% } %>

<h2><%= msg("label.metrics") %></h2>
<% if(request.getAttribute("info") != null || request.getAttribute("validApikey") != null) { %>
<table border="1">
<tr><th><%= msg("label.result") %></th><td><%= esc(request.getAttribute("info")) %></td></tr>
<tr><th><%= msg("label.rebuilt") %></th><td><%= esc(request.getAttribute("validApikey")) %></td></tr>
<tr><th><%= msg("label.notrebuilt") %></th><td><%= esc(request.getAttribute("invalidApikey")) %></td></tr>
</table>
<% } %>
<form method="post" action="/missedMetricEntry.do">
<%= msg("label.keys") %> <input name="apikey" size="40">
<%= msg("label.from") %> <input name="frmdate" size="10" placeholder="dd-MM-yyyy">
<%= msg("label.to") %> <input name="todate" size="10" placeholder="dd-MM-yyyy">
<button type="submit"><%= msg("label.rebuild") %></button>
</form>
<form method="post" action="/quickMetricEntry.do">
<%= msg("label.allkeys") %>
<%= msg("label.from") %> <input name="frmdate" size="10" placeholder="dd-MM-yyyy">
<%= msg("label.to") %> <input name="todate" size="10" placeholder="dd-MM-yyyy">
<button type="submit"><%= msg("label.rebuild") %></button>
</form>
<form method="post" action="/missedMetricEntry.do">
<input type="hidden" name="action" value="ZAPIPowerAdmin">
<%= msg("label.keyid") %> <input name="apikeyid" size="10">
<button type="submit"><%= msg("label.reservespace") %></button>
</form>
</body>
</html>
