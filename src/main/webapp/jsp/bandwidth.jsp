<%-- Bandwidth used: the numbers and the chart (GetUsageReport, GenerateGraphAction). --%>
<%@ include file="/WEB-INF/jsp/top.jspf" %>
<%
String name = request.getAttribute("name") != null ? (String) request.getAttribute("name") : "usage_last_7_days";
Object time = request.getAttribute("time") != null ? request.getAttribute("time") : request.getParameter("time");
String[] totals = (String[]) request.getAttribute("bounddata");
String[] periods = {"usage_last_7_days", "usage_week", "usage_month", "usage_year"};
%>
<h1><%= msg("label.bandwidth") %>: <%= msg(name) %></h1>
<form method="get" action="/generateGraphAction.do">
<select name="name"><% for(String period : periods) { %><option value="<%= period %>"<%= period.equals(name) ? " selected" : "" %>><%= msg(period) %></option><% } %></select>
<input type="hidden" name="time" value="<%= System.currentTimeMillis() %>">
<button type="submit"><%= msg("label.show") %></button>
</form>
<%= usageTable(request.getAttribute("usage"), name, "label.inbound,label.outbound,label.total") %>
<% if(totals != null) { %>
<p><%= msg("label.inbound") %>: <%= totals[0] %>, <%= msg("label.outbound") %>: <%= totals[1] %>, <%= msg("label.total") %>: <%= totals[2] %></p>
<% } %>
<p><img src="/graphDisplayService.do?name=<%= esc(name.replace("usage_", "")) %>&amp;time=<%= esc(time) %>" alt="<%= msg("label.chart") %>"></p>
</body>
</html>
