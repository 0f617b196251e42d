/*
 * Static helpers that look up users through the IAM library: the current request's user comes from
 * IAMUtil.getCurrentUser, and users looked up by name, email or ZUID come from the UserAPI of the
 * IAMProxy singleton. Most lookups catch failures and return a sentinel: null for names and
 * emails, -1 for the current ZUID or ZOID, and "" for ZUID strings. getEmailIdForZUID and
 * getUserNameForZUID instead let exceptions reach the caller. No state is kept apart from a shared
 * logger.
 */
package com.adventnet.zohoapi.util;

import com.adventnet.iam.IAMProxy;
import com.adventnet.iam.IAMUtil;
import com.adventnet.iam.Ticket;
import com.adventnet.iam.User;
import com.adventnet.iam.UserAPI;
import com.adventnet.iam.UserEmail;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/*
 * A utility class with User Related API's.
 */


public class UserUtil 
{
	static Logger logger = Logger.getLogger("ZohoAPI");
	/**
     *
     * @return String
     * Returns the Name for the login user.
     */

	public static String getLoginName()
	{
		try
		{
	    	User userObj = IAMUtil.getCurrentUser();
			if(userObj == null)
			{
				return null;
			}		
			return userObj.getLoginName();
		}
    	catch(Exception exp)
		{
    		logger.info("Exception in getting Name for the login user : "+exp);
    		exp.printStackTrace();
			return null;
		}
    }
	/**
	 * The declared exception never occurs in practice, because getUser catches all lookup
	 * failures; a missing user, a failed lookup or a null username all return null.
	 */
	public static String getEMailForUser(String username) throws Exception 
	{
		if (username==null) {
			return null;
		}
		try {
			User user = getUser(username);
			return user != null ? user.getPrimaryEmail() : null;
		} catch (Exception e) 
		{			
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The value is passed to the same UserAPI.getUser used for login names, and the result is the
	 * user's login name or null.
	 */
	public static String getUserForEmail(String email) throws Exception 
	{
		if (email==null) 
		{
			return null;
		}
		try {
			User user = getUser(email);
			return user != null ? user.getLoginName() : null;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	 public static User getUser(String userNameOrEmailId) 
	 {
		 if (userNameOrEmailId==null) 
		 {
			 return null;
		 }
		 try 
		 {
			 User user = IAMProxy.getInstance().getUserAPI().getUser(userNameOrEmailId);
			 return user;
		 } catch (Exception ioe) 
		 {
			 ioe.printStackTrace();
		 }
		 return null;
	  }
	 
    /**
     *
     * @return long
     * Returns the ZUID for the login user.
     */

	 public static long getZuid()
	 {
		 try
		 {
			 // With no current user the call throws NullPointerException, so -1 is returned both
			 // when there is no user and when the lookup fails.
			 return IAMUtil.getCurrentUser().getZUID();
		 }
		 catch (Exception e) 
		 {
			return -1;
		 }
	 }
	 
	 /**
	     *
	     * @return String
	     * Returns the ZUID for the given email id.
	     */
	 public static String getZuidForEmailId(String email)
	 {
		    try
		    {
			 IAMProxy proxy = IAMProxy.getInstance();			 
			 UserAPI uapi = proxy.getUserAPI();			
			 // A null UserEmail makes getZUID throw, and the catch turns that into "", the same
			 // result as a lookup failure.
			 UserEmail userEmail = uapi.getEmail(email);
			 
			 String zuid  = userEmail.getZUID()+"";
		     return zuid;
		    }
		    catch(Exception e)
		    {
		    	e.printStackTrace();
		    	return "";
		    }
	 }
	 
	 /*
     *
     * @return long
     * Returns the ZOID for the login user.
     */

	 public static long getZoid()
	 {
		 try
		 {
			 return IAMUtil.getCurrentUser().getZOID();
		 }
		 catch (Exception e) 
		 {
			return -1;
		 }
	 }
	 
	 /**
	     *
	     * @return String
	     * Returns the LoginName for the login user.
	     */

		public static String getUserName()
		{
			try
			{
		    	User userObj = IAMUtil.getCurrentUser();
				if(userObj == null)
				{
					return null;
				}		
				return userObj.getLoginName();
			}
	    	catch(Exception exp)
			{
	    		logger.info("Exception in getting Name for the login user : "+exp);
	    		exp.printStackTrace();
				return null;
			}
	    }
    /**
     *
     * @return String
     * Returns the Email ID for the login user.
     */

	public static String getLoginEmailID() 
	{
		User userObj = IAMUtil.getCurrentUser();
		return userObj == null ? null : userObj.getPrimaryEmail();
	}
	 /**
     *
     * @return String
     * Returns the login users accountId.
     */
	public static String getAccountId()
	{
		// The number becomes a string, so with no logged-in user the account id is "-1".
		return getZuid()+"";
	}
	 /**
     * @param username
     * @return String
     * Returns the zuid of a user.
     */

	public static String getZuid(String username)
	{
		try 
		{
			IAMProxy proxy = IAMProxy.getInstance();
			UserAPI uapi = proxy.getUserAPI();
			User user = uapi.getUser(username);
			return user.getZUID()+"";
		} catch(Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}
	/**
	 * new Long throws NumberFormatException for a non-numeric ZUID, and a lookup that returns null
	 * throws NullPointerException; both reach the caller.
	 */
	public static String getEmailIdForZUID(String ZUID)throws Exception
	{
		Long zuid = new Long(ZUID);
		IAMProxy proxy = IAMProxy.getInstance();
		UserAPI userAPI = proxy.getUserAPI();
		User userinfo = userAPI.getUser(zuid);
		return userinfo.getPrimaryEmail();
	}
	public static String getUserNameForZUID(String ZUID)throws Exception
	{
		Long zuid = new Long(ZUID);
		IAMProxy proxy = IAMProxy.getInstance();
		UserAPI userAPI = proxy.getUserAPI();
		User userinfo = userAPI.getUser(zuid);
		return userinfo.getLoginName();
	}


	/**
	 * The roles list is read from a Ticket built from the current user's data, and each entry is
	 * compared by its toString value. A null list, no current user, or a null role when the list
	 * is not empty all give false.
	 */
	public static boolean isInRole(String role)
	{
		try{
			User userObj = IAMUtil.getCurrentUser();
			Ticket iamtkt = new Ticket(userObj.getData());
			iamtkt.getRoles();

			List rolelist  = iamtkt.getRolesList();
			if(rolelist == null){
				return false;
			}

			Iterator itr = rolelist.iterator();
			
			while(itr.hasNext())
			{
				if(role.equals(itr.next().toString()))
				{
					return true;
				}
			}
			return false;

		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
}
