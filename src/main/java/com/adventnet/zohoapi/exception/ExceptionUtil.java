/*
 * Turns a failure during request handling into an error response for the client. The exception is
 * either passed in or taken from the standard JSP and servlet error attributes. Its cause chain is
 * then walked to the first security exception, and parameter-validation errors from the IAM rules
 * become coded, localised exceptions whose message arguments come from the matching parameter
 * rule. The reply format comes from the request path, multipart markers and the X-Requested-With
 * header. It selects XML, JSON or JSONP, plain text, an included multipart error page, or a
 * forward to the error JSP. If the response is already committed, a script is written that sends
 * the browser to an error servlet, which comes back with redirected=true and rebuilds the error
 * from its code alone.
 */
package com.adventnet.zohoapi.exception;

import com.adventnet.iam.security.ActionRule;
import com.adventnet.iam.security.IAMSecurityException;
import com.adventnet.iam.security.ParameterRule;
import com.adventnet.iam.security.SecurityRequestWrapper;
import com.adventnet.zohoapi.util.GeneralUtils;
import com.adventnet.zohoapi.util.LocaleInformation;

import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

import org.json.XML;

public class ExceptionUtil
{
	static Logger logger = Logger.getLogger(ExceptionUtil.class.getName());
	
	public static final String SCHEMA = "/schema/api/error.xsd";

	/**
	 * No throwable is given here, so the exception is read from the request's error attributes.
	 */
	public static void sendExceptionToClient(HttpServletRequest request, HttpServletResponse response)
	{
		sendExceptionToClient(request, response, null);
	}
	
	/**
	 * If building or sending the error fails, a general-failure error is sent instead. It uses
	 * whatever format was resolved before the failure, and a null format leads to the error-page
	 * dispatch.
	 */
	public static void sendExceptionToClient(HttpServletRequest request, HttpServletResponse response, Throwable th)
	{
		String respFormat = null;
		try	
		{
			// The redirected flag and err_code come from the script written by
			// reDirectToErrorPage.
			String redirected = request.getParameter("redirected");
			if("true".equalsIgnoreCase(redirected))
			{
				sendReDirectedErrorToClient(request, response);
			}
			else
			{
				respFormat = getResponseFormat(request);
				ZohoAPISecurityException ex = getShowException(request, th);
				ex.printStackTrace();
				System.out.println("respFormat :" + respFormat);
				sendErrorToClient(ex, respFormat, request, response);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			try	
			{
				LocaleInformation localeInfo = GeneralUtils.getLocaleInfo(request);
				// The fallback is guarded too, so a second failure is only printed and never
				// leaves this method.
				ZohoAPISecurityException se = new ZohoAPISecurityException(ErrorCode.GENERAL_FAILURE, localeInfo, e);
				sendErrorToClient(se, respFormat, request, response);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Under /api the second path segment is the format: /api/xml/getdocs splits to "", "api",
	 * "xml", "getdocs" and yields xml. Remote document paths answer in text, multipart uploads get
	 * setattr and Ajax calls get json. Anything else returns null, which sendErrorToClient treats
	 * as a page request.
	 */
	public static String getResponseFormat(HttpServletRequest request) throws Exception
	{
		try	
		{
			String requestURI = getRequestURI(request);
			if(requestURI.startsWith("/api"))    //No i18n
			{
				String node[] = requestURI.split("/");
				String respFormat = node[2];
				return respFormat;
			}
			else if(requestURI.startsWith("/remotedoc") || requestURI.startsWith("/remotedocImport")) //No I18N
			{
				return "text";
			}
			// The attribute is checked before the content type, so a request marked by an earlier
			// handler counts as multipart whatever its header says.
			boolean isMultiPart = (request.getAttribute("MULTIPART_FORM_REQUEST") != null);
			
			if(isMultiPart)     //No i18n
			{
				return "setattr";
			}
			String contentType = request.getContentType();
			if(contentType != null && contentType.indexOf("multipart/form-data") > -1)
			{
				return "setattr";
			}
			
			// Only an XMLHttpRequest header, in any letter case, selects JSON.
			String requestType = request.getHeader("X-Requested-With");	
			if(!"XMLHttpRequest".equalsIgnoreCase(requestType))        //No i18n
			{
				return null;
			}
			return "json";    //No i18n
		}
		catch(Exception e)
		{
			// Any failure here, such as the bare URI /api splitting into only two segments, is
			// printed and null is returned.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A throwable given by the caller is used first, then the JSP exception attribute, then the
	 * servlet error attribute.
	 */
	public static ZohoAPISecurityException getShowException(HttpServletRequest request, Throwable th) throws Exception
	{
		LocaleInformation localeInfo = GeneralUtils.getLocaleInfo(request);
		if(th == null)
		{
			th = (Throwable)request.getAttribute("javax.servlet.jsp.jspException"); //No I18N
		}
		if(th == null)
		{
			th = (Throwable)request.getAttribute("javax.servlet.error.exception"); //No I18N
		}
		Throwable curEx = th;
		// If no security exception of either kind is found, the original throwable is kept and
		// reported as a general failure; a null throwable ends the same way.
		while(!(curEx  instanceof ZohoAPISecurityException) && !(curEx  instanceof IAMSecurityException) && curEx != null)
		{
			curEx = getCause(curEx);
		}
		if(curEx  == null)
		{
			curEx = th;
		}
		if(curEx  instanceof IAMSecurityException)
		{
			IAMSecurityException iamSec = (IAMSecurityException)curEx;
			
			String paramName = iamSec.getParameterName();
			// actualParamName keeps the raw request name for param_name, while paramName may
			// become a localised label used in the message text.
			String actualParamName = paramName;

			String errCodeStr = iamSec.getErrorCode();
			// An invalid ticket is reported as UNAUTHORISED before the string is mapped to a
			// numeric code through the table loaded from errors.xml.
			if(errCodeStr.equalsIgnoreCase("INVALID_TICKET"))
			{
				errCodeStr = "UNAUTHORISED";
			}
			logger.log(Level.INFO, "Error Code Str is " + errCodeStr);
			int errCode = ShowErrorMessages.getErrorCode(errCodeStr);
			
			SecurityRequestWrapper secWrapper = SecurityRequestWrapper.getInstance(request);
			// The URL's action rule supplies the parameter rule whose limits fill the message
			// arguments; a non-empty label attribute replaces the name in the text.
			ActionRule aRule = secWrapper.getURLActionRule();
			
			ParameterRule pRule = null;
			if(aRule!=null)
			{
				pRule = aRule.getParameterRule(iamSec.getParameterName());
				if(pRule!=null)
				{
					String label = pRule.getCustomAttribute("label");
					if(label != null && label.length() > 0)
					{
						System.out.println("label :"+label);
						paramName = localeInfo.getMsg(label);
					}
				}
			}
			System.out.println("errCode " + errCode + ", ErrorCode.LESS_THAN_MIN_OCCURANCE :" + ErrorCode.LESS_THAN_MIN_OCCURANCE);
			// Cases that carry a limit pass it as the second message argument, after the display
			// name.
			switch (errCode) 
			{
				case ErrorCode.LESS_THAN_MIN_LENGTH:
					int minLen = pRule.getMinLength();
					return new ZohoAPISecurityException(errCode, localeInfo, curEx, actualParamName, new String[]{paramName, ""+minLen});
	
				case ErrorCode.MORE_THAN_MAX_LENGTH:
					int maxLen = pRule.getMaxLength();
					return new ZohoAPISecurityException(errCode, localeInfo, curEx, actualParamName, new String[]{paramName, ""+maxLen});
	
				case ErrorCode.LESS_THAN_MIN_OCCURANCE:
				{
					int minOccurences	= pRule.getMinOccurrences();
					System.out.println("minOccurences :"+minOccurences);
					// A minimum of one means a required parameter was absent, so the
					// missing-parameter code is used with only the name.
					if(minOccurences==1)
					{
						errCode = ErrorCode.MISSING_PARAMETER;
						return new ZohoAPISecurityException(errCode, localeInfo, curEx, actualParamName, new String[]{paramName});
					}
					return new ZohoAPISecurityException(errCode, localeInfo, curEx, actualParamName, new String[]{paramName, ""+minOccurences});
				}
	
				case ErrorCode.MORE_THAN_MAX_OCCURANCE:
					int maxOccurences	= pRule.getMaxOccurrences();
					return new ZohoAPISecurityException(errCode, localeInfo, curEx, actualParamName, new String[]{paramName, ""+maxOccurences});
				
				case ErrorCode.PATTERN_NOT_MATCHED:
					// A range attribute, or the localised text under range_key, switches to the
					// code registered for the error string plus _RANGE (an error string X becomes
					// X_RANGE) and passes the range text as the second argument.
					String range = pRule.getCustomAttribute("range");
					if(range != null && range.length() > 0)
					{
						errCode = ShowErrorMessages.getErrorCode(errCodeStr + "_RANGE");
						return new ZohoAPISecurityException(errCode, localeInfo, curEx, actualParamName, new String[]{paramName, range});
					}
					else
					{
						String rangeKey = pRule.getCustomAttribute("range_key");
						if(rangeKey != null && rangeKey.length() > 0)
						{
							range = localeInfo.getMsg(rangeKey);
							errCode = ShowErrorMessages.getErrorCode(errCodeStr + "_RANGE");
							return new ZohoAPISecurityException(errCode, localeInfo, curEx, actualParamName, new String[]{paramName, range});
						}
					}
					return new ZohoAPISecurityException(errCode, localeInfo, curEx, actualParamName, new String[]{paramName});

				case ErrorCode.FILE_SIZE_MORE_THAN_ALLOWED_SIZE:
					// The limit is in bytes and is shown in megabytes with at most two fraction
					// digits in the default locale: 5242880 / 1048576.0 = 5.0 shows as 5, and
					// 1500000 shows as 1.43.
					long maxSize = aRule.getMaxFileSize();
					double mSize = (maxSize/(1024*1024.0));
					NumberFormat nF = NumberFormat.getInstance();
					nF.setMaximumFractionDigits(2);
					String formattedMaxSize = nF.format(mSize);
					return new ZohoAPISecurityException(errCode, localeInfo, curEx, actualParamName, new String[]{formattedMaxSize});
	

				case ErrorCode.HIP_REQUIRED:
					return new ZohoAPISecurityException(errCode, localeInfo, curEx, actualParamName, new String[]{paramName});

				default:
					// Other codes leave param_name empty; the display name, when present, is the
					// only message argument.
					if(paramName == null)
					{
						return new ZohoAPISecurityException(errCode, localeInfo, curEx);
					}
					return new ZohoAPISecurityException(errCode, localeInfo, curEx, new String[]{paramName});
			}
		}
		else if(curEx  instanceof ZohoAPISecurityException)
		{
			return (ZohoAPISecurityException)curEx;
		}
		else
		{
			return new ZohoAPISecurityException(ErrorCode.GENERAL_FAILURE, localeInfo, curEx);
		}
	}

	/**
	 * The servlet or JSP root cause is preferred over the standard cause. Null is returned when an
	 * exception names itself as its cause, which ends the walk in getShowException.
	 */
	public static Throwable getCause(Throwable base)
	{
		Throwable child = null;
		if(base instanceof ServletException)
		{
			child = ((ServletException)base).getRootCause();
		}
		else if(base  instanceof JspException)
		{
			child = ((JspException)base).getRootCause();
		}
		if(child == null)
		{
			child = base.getCause();
		}
		if(base == child)
		{
			child = null;
		}
		return child;

	}

	/**
	 * The HTTP status is set from the error's table entry first. XML, JSON and text bodies are
	 * written by writeToHttpResponse, while the page formats dispatch and return early.
	 */
	public static void sendErrorToClient(ZohoAPISecurityException ex, String respFormat, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		String callback = request.getParameter("callback");
		// Only plain JavaScript identifiers are accepted as JSONP callback names
		if(callback != null && !callback.matches("[A-Za-z_$][A-Za-z0-9_$.]*"))
		{
			callback = null;
		}
		StringBuffer content = new StringBuffer();
		int errCode = ex.getErrorCode();
		String message = ex.getLocalisedMessage();
		String paramName = ex.getParamName();
		String requestURI = getRequestURI(request);
		response.setStatus(ex.getHttpStatusCode());
		if("xml".equalsIgnoreCase(respFormat))    //No i18n
		{
			// The URI and message are XML-escaped because they sit inside attribute and element
			// text.
			content.append("<response").append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"") //No i18n
					.append(" uri=\"" + XML.escape(String.valueOf(requestURI)) + "\" >");	 //No i18n
			
			content.append("<error>");     //No i18n
			content.append("<code>").append(errCode).append("</code>");    //No i18n
			content.append("<message>").append(XML.escape(String.valueOf(message))).append("</message>");    //No i18n
			if(paramName!=null)
			{
				content.append("<param_name>").append(XML.escape(paramName)).append("</param_name>");    //No i18n
			}
			content.append("</error>");    //No i18n
			
			content.append("</response>");    //No i18n
		}
		else if("json".equalsIgnoreCase(respFormat)) //No I18N
		{
			// JSON is made by building the same XML shape without the namespace and converting it
			// with org.json. The result nests response, then error, with the uri attribute as a
			// field, and is wrapped as callback(...) when a callback is given.
			StringBuffer jsonResp = new StringBuffer();
			String jsonStr = jsonResp.toString();

			jsonResp.append("<response").append(" uri=\"" + XML.escape(String.valueOf(requestURI)) + "\" >");	 //No i18n

			jsonResp.append("<error>");     //No i18n
			jsonResp.append("<code>").append(errCode).append("</code>");    //No i18n
			jsonResp.append("<message>").append(XML.escape(String.valueOf(message))).append("</message>");    //No i18n
			if(paramName!=null)
			{
				jsonResp.append("<param_name>").append(XML.escape(paramName)).append("</param_name>");    //No i18n
			}
			jsonResp.append("</error>");    //No i18n
			jsonResp.append("</response>");    //No i18n

			jsonStr = XML.toJSONObject(jsonResp.toString()).toString();
			if(callback != null)
			{
				content.append(callback).append('(');
			}
			content.append(jsonStr);
			if(callback != null)
			{
				content.append(')');
			}
		}
		else if("text".equalsIgnoreCase(respFormat)) //No I18N
		{
			// The content type set here is replaced by the UTF-8 text type in writeToHttpResponse.
			response.setContentType("text/plain"); //No i18n
			content.append("RESULT=FALSE").append("\n").append("ERROR_CODE=").append(errCode).append("\n").append("WARNING=").append(message);
		}
		else
		{
			// Dispatching needs an uncommitted response; once the response is committed, only the
			// script redirect can still reach the browser.
			if(!response.isCommitted())
			{	
				RequestDispatcher dispatcher = null;
				if("setattr".equalsIgnoreCase(respFormat))    //No i18n
				{
					// Code and message go into request attributes for the multipart error handler,
					// which is included rather than forwarded.
					request.setAttribute("ERROR_CODE", ""+errCode);
					request.setAttribute("ERROR_MESSAGE", message);
					dispatcher = request.getRequestDispatcher("/multipart_error.do");
					dispatcher.include(request, response);
				}
				else
				{
					dispatcher = request.getRequestDispatcher("/jsp/error.jsp"); 	 //No i18n
					dispatcher.forward(request, response);
				}
			}
			else
			{
					reDirectToErrorPage(ex, request, response);
			}
			return;
		}
		writeToHttpResponse(response, respFormat, content.toString());
	}

	public static void writeToHttpResponse(HttpServletResponse response, String respFormat, String content) throws Exception
	{
		// XML gets a declaration line before the body; every other format, JSON included, is sent
		// as UTF-8 plain text, and a write failure there is only printed.
		if("xml".equalsIgnoreCase(respFormat))    //No i18n
		{
			response.setContentType("text/xml;charset=utf-8"); //No i18n
			response.getWriter().println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"); //No i18n
			response.getWriter().println(content); //No i18n
		}
		else
		{
			response.setContentType("text/plain;charset=utf-8");     //No i18n
			try
			{
				response.getWriter().println(content); //No i18n
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
		}
	}

	public static String getRequestURI(HttpServletRequest request)
	{
		// After a forward, this attribute holds the URI the client asked for, so errors report
		// that instead of the forward target.
		String requestURI = (String)request.getAttribute("javax.servlet.forward.request_uri");
		if(requestURI == null)
		{
			requestURI = request.getRequestURI();
		}
		return requestURI;
	}

	/**
	* If response is committed already, script tags are written to the browser to
	* continue the redirection using javascript.
	*/
	public static void reDirectToErrorPage(ZohoAPISecurityException ex, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		int errorCode = ex.getErrorCode();
		System.out.println("response already sent");
		// The error code is the only state passed on, so message arguments and the parameter name
		// are not carried to the redirected request.
		String scriptlet = "<script>\"'\"</script><script>window.location.href='/ErrorServlet?redirected=true&err_code="+errorCode+"'</script>"; //No I18N
		ServletOutputStream sout = null;
		PrintWriter writer = null;
		// getWriter throws IllegalStateException if the output stream was already used, so the
		// stream is tried next; if both fail, nothing is written.
		try
		{
			writer = response.getWriter();
		}catch(IllegalStateException ie){
			ie.printStackTrace();
			try
			{
				sout = response.getOutputStream();
			}catch(IllegalStateException ie1){
				ie1.printStackTrace();
				return;
			}
		}
		if(sout != null)
		{
			sout.println(scriptlet);
		}
		else
		{
			writer.println(scriptlet);
		}
	}

	/**
	* Redirect the user to Error jsp page.
	*/
	public static void sendReDirectedErrorToClient(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		// A missing or non-numeric err_code throws here, and sendExceptionToClient then reports a
		// general failure; the null format means the page-dispatch path.
		int errorCode = Integer.parseInt(request.getParameter("err_code"));
		ZohoAPISecurityException ex = new ZohoAPISecurityException(errorCode, GeneralUtils.getLocaleInfo(request));
		sendErrorToClient(ex, null, request, response);
	}
}
