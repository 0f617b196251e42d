package com.adventnet.iam;

// Stand-in for the sign-in service's user.

public class User
{
	public String getLoginName()
	{
		return null;
	}

	public String getPrimaryEmail()
	{
		return null;
	}

	public long getZUID()
	{
		return -1;
	}

	public long getZOID()
	{
		return -1;
	}

	public String getLanguage()
	{
		return null;
	}

	public String getCountry()
	{
		return null;
	}

	public Object getData()
	{
		return this;
	}
}
