<%-- The plans: the current plan and its add-ons, the plan change and the payment by card (PlanDetails, the
     account's plan tab). --%>
<%@ include file="/WEB-INF/jsp/top.jspf" %>
<%
String[] plans = {"Free Partner", "Level1A", "Level2A", "Level3A", "Level1B", "Level2B", "Level3B"};
Object plan = request.getAttribute("plan");
%>
<h1><%= msg("label.plans") %></h1>
<% if(plan != null) { %>
<table border="1">
<tr><th><%= msg("label.currentplan") %></th><td><%= esc(plans[Integer.parseInt(plan.toString())]) %></td></tr>
<tr><th><%= msg("ADD-ON") %></th><td><%= esc(request.getAttribute("Addons")) %></td></tr>
</table>
<% } else { %>
<p><a href="/apikey.do"><%= msg("label.nokey") %></a></p>
<% } %>
<h2><%= msg("label.allplans") %></h2>
<table border="1">
<tr><th><%= msg("PLAN_NAME") %></th><th><%= msg("PRICE") %></th><th><%= msg("UDSLIMIT") %></th></tr>
<% for(String name : plans) { Hashtable det = GeneralUtils.getPlanDet(name, 0); %>
<tr><td><%= esc(name) %></td><td><%= esc(det.get("PRICE")) %></td><td><%= esc(det.get("UDSLIMIT")) %></td></tr>
<% } %>
</table>

<h2><%= msg("label.changeplan") %></h2>
<form method="post" action="/modifyPlan.do" target="result">
<input type="hidden" name="action" value="plan">
<select name="plan"><option value="0">Free Partner</option>
<% for(int i = 1; i < plans.length; i++) { %><option><%= plans[i] %></option><% } %></select>
<select name="action_details"><option value="upgrade"><%= msg("label.upgrade") %></option><option value="downgrade"><%= msg("label.downgrade") %></option></select>
<button type="submit"><%= msg("label.changeplan") %></button>
</form>
<iframe name="result" title="result" width="400" height="40"></iframe>

<h2><%= msg("label.paycard") %></h2>
<form method="post" action="/cCValidation.do">
<input type="hidden" name="upgrade" value="false">
<p><%= msg("label.plan") %> <select name="plan"><% for(int i = 1; i < plans.length; i++) { %><option><%= plans[i] %></option><% } %></select></p>
<%@ include file="/WEB-INF/jsp/card.jspf" %>
<p><button type="submit"><%= msg("label.pay") %></button></p>
</form>

<h2><%= msg("label.sharepoint") %></h2>
<form method="get" action="/getUserDetails.do">
<%= msg("label.users") %> <input name="nc" size="5" value="5">
<button type="submit"><%= msg("label.buysharepoint") %></button>
</form>
</body>
</html>
