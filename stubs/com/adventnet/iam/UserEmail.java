package com.adventnet.iam;

// Stand-in for the sign-in service's e-mail address record.

public class UserEmail
{
	private long zuid;

	public UserEmail(long zuid)
	{
		this.zuid = zuid;
	}

	public long getZUID()
	{
		return zuid;
	}
}
