package com.adventnet.iam;

// Stand-in for the sign-in service's client.

public class IAMProxy
{
	private static final IAMProxy INSTANCE = new IAMProxy();
	private UserAPI userAPI = new UserAPI();

	public static IAMProxy getInstance()
	{
		return INSTANCE;
	}

	public UserAPI getUserAPI()
	{
		return userAPI;
	}
}
