<%-- The administrators' tools and their outcome: a key's details (monitoring mode, owner, subscription dates,
     enable or disable, new key), the plan change and the UDS update (AdminServiceNew, ZAPIAdminService). --%>
<%@ include file="/WEB-INF/jsp/top.jspf" %>
<%
String tool = String.valueOf(request.getParameter("name"));
if(tool.equals("admin_disablekey") || tool.equals("admin_regeneratekey"))
{
	tool = "admin_editkeydetails";
}
Map key = (Map) request.getAttribute("apikeydet");
boolean show = Boolean.TRUE.equals(request.getAttribute("ShowDetails"));
String apikey = key != null && key.get("Apikey") != null ? key.get("Apikey").toString() : "";
String emailid = key != null && key.get("emailid") != null ? key.get("emailid").toString() : "";
%>
<p><a href="/adminServiceNew.do"><%= msg("label.admin") %></a> |
<a href="/adminServiceNew.do?name=admin_editkeydetails"><%= msg("admin_editkeydetails") %></a> |
<a href="/adminServiceNew.do?name=admin_plan_change"><%= msg("admin_plan_change") %></a> |
<a href="/adminServiceNew.do?name=admin_uds_update"><%= msg("admin_uds_update") %></a></p>
<h1><%= msg(tool) %></h1>
<% if(request.getAttribute("info") != null) { %>
<p><b><%= msg("label.result") %>:</b> <%= esc(request.getAttribute("info")) %></p>
<% } %>
<% if(show) { %>
<h2><%= msg("label.yourkey") %></h2>
<table border="1"><%= rows(key, "Apikey,ApikeyId,Zuid,emailid,Company,CreatedOn") %>
<tr><th><%= msg("label.status") %></th><td><%= msg("label.status." + key.get("valid")) %></td></tr></table>
<h2><%= msg("label.plan") %></h2>
<table border="1"><%= rows((Map) request.getAttribute("planused"), null) %></table>
<% } %>

<% if(tool.equals("admin_plan_change")) { %>
<form method="post" action="/zAPIAdminService.do">
<input type="hidden" name="name" value="admin_plan_change">
<%= msg("EmailAdress") %> <input name="emailid" size="30" value="<%= esc(emailid) %>">
<button type="submit"><%= msg("label.show") %></button>
</form>
<% if(show) { %>
<h2><%= msg("label.changeplan") %></h2>
<form method="post" action="/zAPIAdminService.do">
<input type="hidden" name="name" value="admin_plan_change"><input type="hidden" name="action" value="doupdate">
<input type="hidden" name="emailid" value="<%= esc(emailid) %>">
<table>
<tr><th><%= msg("label.plan") %></th><td><select name="plan"><option>Free Partner</option><option>Level1A</option><option>Level2A</option>
	<option>Level3A</option><option>Level1B</option><option>Level2B</option><option>Level3B</option><option>PerUser</option></select></td></tr>
<tr><th><%= msg("label.userorUDS") %></th><td><input name="user_uds" size="6"></td></tr>
<tr><th><%= msg("label.months") %></th><td><input name="sub" size="3" value="1"></td></tr>
<tr><th><%= msg("PRICE") %></th><td><input name="amount" size="8"></td></tr>
<tr><th><%= msg("PROFILEID") %></th><td><input name="profileid"></td></tr>
<tr><th><%= msg("label.paymentdate") %></th><td><input name="pdate" size="10" placeholder="dd/MM/yyyy"></td></tr>
</table>
<button type="submit"><%= msg("label.changeplan") %></button>
</form>
<h2><%= msg("label.addaddon") %></h2>
<form method="post" action="/zAPIAdminService.do">
<input type="hidden" name="name" value="admin_plan_change"><input type="hidden" name="action" value="doupdate">
<input type="hidden" name="emailid" value="<%= esc(emailid) %>">
<select name="addon"><option>addon1A</option><option>addon2A</option><option>addon3A</option>
	<option>addon1B</option><option>addon2B</option><option>addon3B</option></select>
<%= msg("PROFILEID") %> <input name="profileid">
<%= msg("label.paymentdate") %> <input name="pdate" size="10" placeholder="dd/MM/yyyy">
<button type="submit"><%= msg("label.addaddon") %></button>
</form>
<% } %>

<% } else if(tool.equals("admin_uds_update")) { %>
<form method="post" action="/zAPIAdminService.do">
<input type="hidden" name="name" value="admin_uds_update">
<%= msg("ZohoAPIKey") %> <input name="apikey" size="34" value="<%= esc(apikey) %>">
<button type="submit"><%= msg("label.show") %></button>
</form>
<% if(show) { %>
<form method="post" action="/zAPIAdminService.do">
<input type="hidden" name="name" value="admin_uds_update"><input type="hidden" name="action" value="doupdate">
<input type="hidden" name="apikey" value="<%= esc(apikey) %>">
<select name="operation"><option value="add"><%= msg("label.add") %></option><option value="remove"><%= msg("label.remove") %></option></select>
<input name="uds_count" size="6"> UDS
<button type="submit"><%= msg("admin_uds_update") %></button>
</form>
<% } %>

<% } else { %>
<form method="post" action="/zAPIAdminService.do">
<input type="hidden" name="name" value="admin_editkeydetails">
<%= msg("ZohoAPIKey") %> <input name="apikey" size="34" value="<%= esc(apikey) %>">
<button type="submit"><%= msg("label.show") %></button>
</form>
<form method="post" action="/zAPIAdminService.do">
<input type="hidden" name="name" value="admin_editkeydetails">
<%= msg("EmailAdress") %> <input name="emailid" size="30">
<button type="submit"><%= msg("label.show") %></button>
</form>
<% if(show) { String[][] oprs = {{"MonitoringMode", "<select name=\"monitoring_mode\"><option value=\"0\">" + msg("label.mode0") + "</option><option value=\"1\">" + msg("label.mode1")
	+ "</option><option value=\"2\">" + msg("label.mode2") + "</option><option value=\"3\">" + msg("label.mode3") + "</option></select>"},
	{"SubscriptionDate", msg("LAST_PAYMENT_DATE") + " <input name=\"lastpdate\" size=\"10\" placeholder=\"dd/MM/yyyy\"> " + msg("NEXT_PAYMENT_DATE") + " <input name=\"nextpdate\" size=\"10\" placeholder=\"dd/MM/yyyy\">"},
	{"Enable/Disable", "<select name=\"operation\"><option value=\"disable\">" + msg("label.disable") + "</option><option value=\"enable\">" + msg("label.enable") + "</option></select>"},
	{"UpdateZUID", ""}, {"RegenAPIKey", ""}};
	for(String[] opr : oprs) { %>
<form method="post" action="/zAPIAdminService.do">
<input type="hidden" name="name" value="admin_editkeydetails"><input type="hidden" name="action" value="doupdate">
<input type="hidden" name="apikey" value="<%= esc(apikey) %>"><input type="hidden" name="opr" value="<%= opr[0] %>">
<%= opr[1] %> <button type="submit"><%= msg(opr[0]) %></button>
</form>
<% } } %>
<% } %>
</body>
</html>
