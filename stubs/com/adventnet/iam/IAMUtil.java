package com.adventnet.iam;

// Stand-in for the sign-in service's current-user look-up: the user IAMFilter signed in for this request.

public class IAMUtil
{
	private static ThreadLocal<User> currentUser = new ThreadLocal<User>();

	static void setCurrentUser(User user)
	{
		if(user == null)
		{
			currentUser.remove();
		}
		else
		{
			currentUser.set(user);
		}
	}

	public static User getCurrentUser()
	{
		return currentUser.get();
	}
}
