package com.adventnet.iam;

// Stand-in for the sign-in service's user look-ups: the users file named by the setting iam.users
// (default ${server.home}/conf/users.properties), one user a line:
// login = password, ZUID, ZOID, primary e-mail, roles (space separated), language, country

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

public class UserAPI
{
	static Logger logger = Logger.getLogger(UserAPI.class.getName());
	private List<User> users;

	private synchronized List<User> users() throws Exception
	{
		if(users == null)
		{
			String path = System.getProperty("iam.users", System.getProperty("server.home") + "/conf/users.properties");
			Properties file = new Properties();
			InputStream in = new FileInputStream(path);
			try
			{
				file.load(in);
			}
			finally
			{
				in.close();
			}
			List<User> read = new ArrayList<User>();
			for(String login : file.stringPropertyNames())
			{
				read.add(new User(login, file.getProperty(login).split(",", -1)));
			}
			users = read;
			logger.info("Read " + users.size() + " users from " + path);
		}
		return users;
	}

	public User getUser(String loginNameOrEmail) throws Exception
	{
		for(User user : users())
		{
			if(user.getLoginName().equalsIgnoreCase(loginNameOrEmail) || user.getPrimaryEmail().equalsIgnoreCase(loginNameOrEmail))
			{
				return user;
			}
		}
		return null;
	}

	public User getUser(Long zuid) throws Exception
	{
		for(User user : users())
		{
			if(user.getZUID() == zuid.longValue())
			{
				return user;
			}
		}
		return null;
	}

	public UserEmail getEmail(String email) throws Exception
	{
		for(User user : users())
		{
			if(user.getPrimaryEmail().equalsIgnoreCase(email))
			{
				return new UserEmail(user.getZUID());
			}
		}
		return null;
	}
}
