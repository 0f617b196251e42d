<%-- For a dashboard request without a signed-in user (StoneWareHome, SharePointHome). --%>
<%@ include file="/WEB-INF/jsp/top.jspf" %>
<h1><%= msg("label.signin") %></h1>
<p><%= msg("label.signininfo") %> <a href="/zohoAPIHome.do"><%= msg("label.dashboard") %></a></p>
</body>
</html>
