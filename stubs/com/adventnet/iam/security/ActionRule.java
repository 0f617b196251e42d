package com.adventnet.iam.security;

// Stand-in for the sign-in service's URL action rule.

public class ActionRule
{
	public ParameterRule getParameterRule(String name)
	{
		return null;
	}

	public long getMaxFileSize()
	{
		return 0;
	}
}
