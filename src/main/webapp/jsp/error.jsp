<%-- The error page (ExceptionUtil): the error code and its message from errors.xml. A multipart request's error
     carries them in ERROR_CODE and ERROR_MESSAGE; otherwise they are those of the request's exception, or of
     err_code when the error was redirected here. --%>
<%@ include file="/WEB-INF/jsp/top.jspf" %>
<%@ page import="com.adventnet.zohoapi.exception.*" %>
<%
Object code = request.getAttribute("ERROR_CODE");
Object message = request.getAttribute("ERROR_MESSAGE");
if(code == null)
{
	LocaleInformation localeInfo = GeneralUtils.getLocaleInfo(request);
	ZohoAPISecurityException ex;
	try
	{
		ex = "true".equals(request.getParameter("redirected")) ? new ZohoAPISecurityException(Integer.parseInt(request.getParameter("err_code")), localeInfo)
			: ExceptionUtil.getShowException(request, null);
		code = ex.getErrorCode();
	}
	catch(Exception e)
	{
		ex = new ZohoAPISecurityException(3500, localeInfo);
		code = ex.getErrorCode();
	}
	message = ex.getLocalisedMessage();
}
%>
<h1><%= msg("label.error") %> <%= esc(code) %></h1>
<p><%= esc(message) %></p>
</body>
</html>
