package com.adventnet.iam;

// Stand-in for the sign-in service's ticket: the roles of a user.

import java.util.ArrayList;
import java.util.List;

public class Ticket
{
	public Ticket(Object userData)
	{
	}

	public List getRoles()
	{
		return getRolesList();
	}

	public List getRolesList()
	{
		return new ArrayList();
	}
}
