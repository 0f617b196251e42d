/*
 * Overrides service, so every HTTP method reaches it: it copies the Struts MessageResources from
 * the servlet context onto the request under the same attribute key, then passes both to
 * ExceptionUtil.sendExceptionToClient.
 */
package com.adventnet.zohoapi.exception;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.util.MessageResources;

public class ErrorServlet extends HttpServlet{
	
	public void service( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException
	{
		MessageResources messageResources = (MessageResources) getServletContext( ).getAttribute( "org.apache.struts.action.MESSAGE" );
		request.setAttribute( "org.apache.struts.action.MESSAGE" , messageResources );
		ExceptionUtil.sendExceptionToClient( request , response );
	}	
}
