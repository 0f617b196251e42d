package com.adventnet.iam.security;

// Stand-in for the sign-in service's request wrapper; no URL rules are defined, so there is no action rule.

import javax.servlet.http.HttpServletRequest;

public class SecurityRequestWrapper
{
	public static SecurityRequestWrapper getInstance(HttpServletRequest request)
	{
		return new SecurityRequestWrapper();
	}

	public ActionRule getURLActionRule()
	{
		return null;
	}
}
