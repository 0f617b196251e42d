package com.adventnet.iam;

// Stand-in for the sign-in service's filter: signs each request in by HTTP Basic against the users
// file and makes IAMUtil.getCurrentUser() answer for that user while the request runs.

import com.adventnet.iam.security.IAMSecurityException;

import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class IAMFilter implements Filter
{
	private static IAMHandler handler;
	private static Set<Long> signedIn = Collections.synchronizedSet(new HashSet<Long>());
	private Set<String> openPaths = new HashSet<String>();

	/** Called by the module start with the module's IAM handler, told of each user's first sign-in. */
	public static void setHandler(IAMHandler iamHandler)
	{
		handler = iamHandler;
	}

	/** init-param "open": the servlet paths reached without signing in, comma separated. */
	public void init(FilterConfig config)
	{
		String paths = config.getInitParameter("open");
		if(paths != null)
		{
			openPaths.addAll(Arrays.asList(paths.trim().split("\\s*,\\s*")));
		}
	}

	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException
	{
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) resp;
		if(openPaths.contains(request.getServletPath()))
		{
			chain.doFilter(req, resp);
			return;
		}
		String authorization = request.getHeader("Authorization");
		if(authorization == null || !authorization.regionMatches(true, 0, "Basic ", 0, 6))
		{
			response.setHeader("WWW-Authenticate", "Basic realm=\"Security\"");
			response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
			return;
		}
		User user = null;
		try
		{
			String[] login = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), "UTF-8").split(":", 2);
			User named = IAMProxy.getInstance().getUserAPI().getUser(login[0]);
			if(named != null && login.length == 2 && named.password.equals(login[1]))
			{
				user = named;
			}
		}
		catch(IllegalArgumentException e)
		{
			// not Base64: no user is signed in
		}
		catch(Exception e)
		{
			throw new ServletException(e);
		}
		if(user == null)
		{
			throw new IAMSecurityException("INVALID_TICKET");
		}
		if(signedIn.add(user.getZUID()) && handler != null)
		{
			try
			{
				handler.handleUser(user, request, response);
			}
			catch(IAMException e)
			{
				throw new ServletException(e);
			}
		}
		IAMUtil.setCurrentUser(user);
		try
		{
			chain.doFilter(req, resp);
		}
		finally
		{
			IAMUtil.setCurrentUser(null);
		}
	}

	public void destroy()
	{
	}
}
