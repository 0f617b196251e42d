/*
 * Routes requests by URI path: GET is handed to POST, and POST forwards to /sw.do when the second
 * path segment is "sw", otherwise it replies 404. Exceptions in either method are printed and not
 * rethrown.
 */
package com.adventnet.zohoapi.services;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UrlActionServlet extends HttpServlet
{
	static Logger logger = Logger.getLogger(UrlActionServlet.class.getName());

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		try
		{
			logger.info("Inside the AddMetricServlet class");
			doPost(request, response);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		try
		{
			// Forwards requests whose second path segment is "sw" to /sw.do
			String nodes[] = request.getRequestURI().split("/");
			// Starts at 1 because the leading "/" makes the first element empty.
			for(int i=1;i<nodes.length;i++)
			{
				logger.info("nodes["+i+"] :"+nodes[i]);
			}

			// For "/app/sw/list" the split gives "", "app", "sw", "list", so nodes[2] is "sw" and
			// the request is forwarded. "/app" alone yields only two elements and gets 404.
			if(nodes.length > 2 && nodes[2].equals("sw"))
			{
				RequestDispatcher dispatcher = createReqDispatcher("sw");
				dispatcher.forward(request, response);
			}
			else
			{
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private RequestDispatcher createReqDispatcher(String actionName)
	{
		// The path is relative to the context root, so "sw" maps to the Struts action "/sw.do".
		return getServletContext().getRequestDispatcher("/"+actionName+".do");
	}
}
