<%-- Document sessions (UDS) used: the numbers and the chart (GetTypeUsageReport, GenerateUDSGraphAction). --%>
<%@ include file="/WEB-INF/jsp/top.jspf" %>
<%
String name = request.getAttribute("name") != null ? (String) request.getAttribute("name") : "usage_uds_7_days";
Object time = request.getAttribute("time") != null ? request.getAttribute("time") : request.getParameter("time");
String year = request.getParameter("year");
String[] periods = {"usage_uds_7_days", "usage_uds_week", "usage_uds_month", "usage_uds_year", "usage_uds_spec_year"};
%>
<h1><%= msg("label.uds") %>: <%= msg(name) %><%= year != null && name.endsWith("spec_year") ? " " + esc(year) : "" %></h1>
<form method="get" action="/generateUDSGraphAction.do">
<select name="name"><% for(String period : periods) { %><option value="<%= period %>"<%= period.equals(name) ? " selected" : "" %>><%= msg(period) %></option><% } %></select>
<%= msg("label.year") %> <input name="year" size="4" value="<%= esc(year) %>">
<input type="hidden" name="time" value="<%= System.currentTimeMillis() %>">
<button type="submit"><%= msg("label.show") %></button>
</form>
<%= usageTable(request.getAttribute("usage"), name, "label.udsopen,label.udsedit,label.udsview,label.udssave") %>
<% if(request.getAttribute("usage") != null) { %>
<p><img src="/graphDisplayService.do?name=<%= esc(name.replace("usage_", "")) %>&amp;time=<%= esc(time) %>" alt="<%= msg("label.chart") %>"></p>
<% } %>
</body>
</html>
