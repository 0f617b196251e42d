package com.adventnet.iam;

// Stand-in for the sign-in service's current-user look-up.

public class IAMUtil
{
	public static User getCurrentUser()
	{
		return null;
	}
}
