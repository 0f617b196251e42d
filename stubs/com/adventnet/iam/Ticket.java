package com.adventnet.iam;

// Stand-in for the sign-in service's ticket: the roles of a user.

import java.util.List;

public class Ticket
{
	private User user;

	public Ticket(Object userData)
	{
		user = (User) userData;
	}

	public List getRoles()
	{
		return getRolesList();
	}

	public List getRolesList()
	{
		return user.roles;
	}
}
