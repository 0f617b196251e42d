package com.adventnet.authentication;

// Stand-in for the sign-in service's credential of the signed-in user.

public class Credential
{
	private long accountId;
	private String loginName;

	public Credential(long accountId, String loginName)
	{
		this.accountId = accountId;
		this.loginName = loginName;
	}

	public long getAccountId()
	{
		return accountId;
	}

	public String getLoginName()
	{
		return loginName;
	}
}
