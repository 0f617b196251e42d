package com.adventnet.iam;

// Stand-in for the sign-in service's user look-ups.

public class UserAPI
{
	public User getUser(String loginNameOrEmail) throws Exception
	{
		return null;
	}

	public User getUser(Long zuid) throws Exception
	{
		return null;
	}

	public UserEmail getEmail(String email) throws Exception
	{
		return null;
	}
}
