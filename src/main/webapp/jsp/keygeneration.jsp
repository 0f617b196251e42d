<%-- The key form: for a signed-in user who has no API key yet (KeyGenService, the dashboards, the account tabs). --%>
<%@ include file="/WEB-INF/jsp/top.jspf" %>
<h1><%= msg("label.registerkey") %></h1>
<p><%= msg("label.nokey") %></p>
<form method="post" action="/apikey.do">
<table>
<tr><th><%= msg("label.usage") %></th><td><select name="usage">
	<option value="commercial"><%= msg("label.commercial") %></option>
	<option value="noncommercial"><%= msg("label.noncommercial") %></option></select></td></tr>
<tr><th><%= msg("label.company") %></th><td><input name="company" size="40"></td></tr>
<tr><th><%= msg("label.description") %></th><td><textarea name="description" rows="3" cols="40"></textarea></td></tr>
</table>
<p><button type="submit"><%= msg("label.register") %></button></p>
</form>

<h2><%= msg("label.reseller") %></h2>
<form method="post" action="/apikey.do">
<input type="hidden" name="usage" value="commercial">
<table>
<tr><th><%= msg("label.company") %></th><td><input name="company" size="40"></td></tr>
<tr><th><%= msg("label.description") %></th><td><textarea name="description" rows="3" cols="40"></textarea></td></tr>
<tr><th><%= msg("label.adminemail") %></th><td><input name="email" size="40"></td></tr>
<tr><th><%= msg("label.users") %></th><td><input name="no_of_user" size="5"></td></tr>
</table>
<p><button type="submit"><%= msg("label.register") %></button></p>
</form>

<h2><%= msg("label.registercompany") %></h2>
<form method="post" action="/saveCompanyDetails.do">
<table>
<tr><th><%= msg("label.company") %></th><td><input name="compname" size="40"></td></tr>
<tr><th><%= msg("label.description") %></th><td><textarea name="description" rows="3" cols="40"></textarea></td></tr>
<tr><th><%= msg("label.phone") %></th><td><input name="phoneno"></td></tr>
<tr><th><%= msg("Website") %></th><td><input name="website" size="40"></td></tr>
<tr><th><%= msg("Address") %></th><td><textarea name="address" rows="3" cols="40"></textarea></td></tr>
<tr><th><%= msg("Fax") %></th><td><input name="fax"></td></tr>
</table>
<p><button type="submit"><%= msg("label.register") %></button></p>
</form>
</body>
</html>
