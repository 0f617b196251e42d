package com.adventnet.iam.security;

// Stand-in for the sign-in service's parameter rule.

public class ParameterRule
{
	public String getCustomAttribute(String name)
	{
		return null;
	}

	public int getMinLength()
	{
		return 0;
	}

	public int getMaxLength()
	{
		return 0;
	}

	public int getMinOccurrences()
	{
		return 0;
	}

	public int getMaxOccurrences()
	{
		return 0;
	}
}
