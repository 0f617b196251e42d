package com.adventnet.iam;

// Stand-in for the sign-in service's user: one line of the users file.

import java.util.ArrayList;
import java.util.List;

public class User
{
	String password;
	private String loginName;
	private long zuid;
	private long zoid;
	private String primaryEmail;
	List<String> roles = new ArrayList<String>();
	private String language;
	private String country;

	/** fields: password, ZUID, ZOID, primary e-mail, roles (space separated), language, country */
	User(String loginName, String[] fields)
	{
		this.loginName = loginName;
		password = fields[0].trim();
		zuid = Long.parseLong(fields[1].trim());
		zoid = Long.parseLong(fields[2].trim());
		primaryEmail = fields[3].trim();
		for(String role : fields[4].trim().split("\\s+"))
		{
			if(role.length() > 0)
			{
				roles.add(role);
			}
		}
		language = fields[5].trim();
		country = fields[6].trim();
	}

	public String getLoginName()
	{
		return loginName;
	}

	public String getPrimaryEmail()
	{
		return primaryEmail;
	}

	public long getZUID()
	{
		return zuid;
	}

	public long getZOID()
	{
		return zoid;
	}

	public String getLanguage()
	{
		return language;
	}

	public String getCountry()
	{
		return country;
	}

	public Object getData()
	{
		return this;
	}
}
