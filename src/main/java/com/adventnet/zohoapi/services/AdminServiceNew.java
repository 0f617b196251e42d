/*
 * Admin entry point that routes among admin sub tabs named by the 'name' parameter, after the same
 * admin check as AdminService using its own copy of the four property lists. An absent or empty
 * name, or 'admin_usage', loads the given key's details and last-7-days usage (or a zero array).
 * That case forwards to 'admin' or 'admin_usage'. Five other tab names forward directly with no
 * usage lookup, and any other name returns null.
 */
package com.adventnet.zohoapi.services;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;
import com.adventnet.zohoapi.util.UserUtil;
import com.adventnet.zohoapi.util.ZohoAPIConstants;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AdminServiceNew extends Action	{

	private static Logger logger = Logger.getLogger(AdminServiceNew.class.getName());
	/**
	 * Read once at class load from ApiInfoProperty; each is a comma-separated list.
	 */
	static String adminUsers=null;
	static String adminEmailIds=null;
	static String adminPwrUsers=null;
	static String adminPwrEmailIds=null;
	
	static {
		adminUsers = ZohoAPIConstants.ApiInfoProperty.getProperty("Administrators");
		adminEmailIds = ZohoAPIConstants.ApiInfoProperty.getProperty("AdminEmailIds");
		adminPwrUsers = ZohoAPIConstants.ApiInfoProperty.getProperty("PwrAdministrators");
		adminPwrEmailIds = ZohoAPIConstants.ApiInfoProperty.getProperty("PwrAdminEmailIds");
	}
	
	
	/**
	 * Forwards to the admin page or the requested admin sub tab, if the user is authorized for it.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

		logger.info("Inside AdminServiceNew..");
		
		String zuid = UserUtil.getZuid()+"";
		
		String loginName = UserUtil.getLoginName();
		String mailId = UserUtil.getLoginEmailID();
		
		boolean isAdmin = AdminServiceNew.isValidAdmin(loginName,mailId);
		
		// Rejected users get 'notadmin' before any tab routing.
		if (!isAdmin)
		{
			return mapping.findForward("notadmin");
		}
		request.setAttribute("isAdmin", "yes");
		String apikey = request.getParameter("apikey");
		logger.info("apikey given :"+(apikey != null));
		
		// Starts empty, so a missing parameter behaves like an empty one and takes the usage
		// branch.
		String subtabname = "";
		if(request.getParameter("name")!= null)
			subtabname = ((request.getParameter("name")).toString());
		
		// The usage branch also covers a missing parameter, so in the else branch the 'name'
		// parameter is known to be non-null.
		if(subtabname.equals("admin_usage")|subtabname.equals(""))
		{
	
		if(subtabname.equals(""))			//No sub tab given: forward to the main admin page
		{
			// Empty maps to forward 'admin', while 'admin_usage' keeps its own value and forward.
			subtabname = "admin";
		}else if(subtabname.equals("admin_usage"))
		{
			subtabname = "admin_usage";
		}
		double[][] usage = null;
		UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean");
		
		// Same three outcomes as AdminService: 'keyvalid' with apikeydet and real usage,
		// 'notvalid' for an unknown key, and 'nullvalid' for a missing or empty key; the last two
		// get a zero array.
		if(apikey != null && !apikey.equals(""))
		{
			
			Hashtable apikeydet = uBean.getUserApiKeyInfo(apikey);
			logger.info("ttt :"+apikeydet);
			if(!apikeydet.isEmpty())	{

			String apikeyid = apikeydet.get("ApikeyId").toString();
			
			request.setAttribute("validkey", "keyvalid");
			logger.log(Level.INFO, "apikey id is" +apikeydet);
			logger.info("apikeyid ::"+apikeyid);
			usage = uBean.getUDSForLast7days(apikeyid, "");
			logger.info("usage :"+usage);
			request.setAttribute("apikeydet", apikeydet);
			}
			else
			{
				request.setAttribute("validkey", "notvalid");
				usage = getDefaultUsageArray();
				logger.info("ADMIN CHECK - APIKEY INVALID");
			}
		}
		else
		{
			request.setAttribute("validkey", "nullvalid");
			usage = getDefaultUsageArray();
			logger.info("Please Enter Any APIKey");
		}
		
		request.setAttribute("name", "usage_uds_7_days");
		request.setAttribute("usage", usage);
		logger.info("forward:::"+subtabname);
		return mapping.findForward(subtabname);
		
		}
		else
		{
			subtabname = (request.getParameter("name")).toString();
			// Tabs that need no usage data; names are compared exactly and case-sensitively.
			if(subtabname.equals("admin_plan_change")|subtabname.equals("admin_uds_update")|subtabname.equals("admin_disablekey")|subtabname.equals("admin_regeneratekey")|subtabname.equals("admin_editkeydetails")){
			logger.info("fwd to subtab name");
				return mapping.findForward(subtabname);
			}
			else
			{
				logger.info("name::::"+subtabname);
				// Unknown tab: no forward, and nothing is written by this action.
				return null;
			}
		}
		
		
	}	
	
	/**
	 * Matches the login name against Administrators first, then the email against AdminEmailIds.
	 * Tokens are exact and untrimmed, so "adm1, adm2" yields " adm2", which login "adm2" does not
	 * equal.
	 */
	public static boolean isValidAdmin(String name,String emailId)
	{
		StringTokenizer stoken = new StringTokenizer(adminUsers,",");
		String adminName;
		String adminMailId;
		int i=0;
		while(stoken.hasMoreTokens())
		{
			adminName = stoken.nextToken();
		
			// A null argument skips its list without error.
			if(name != null && name.equals(adminName))
			{
				return true;
			}
			i++;
		}
		
		stoken = new StringTokenizer(adminEmailIds,",");
		int j=0;
		while(stoken.hasMoreTokens())
		{
			adminMailId = stoken.nextToken();
		
			if(emailId != null && emailId.equals(adminMailId))
			{
				return true;
			}
			j++;
		}
		return false;
	}
	/**
	 * Name-only check against Administrators.
	 */
	public static boolean isValidAdmin(String name) {
		
		logger.info("Inside method isValidAdmin()");
	
		StringTokenizer stoken = new StringTokenizer(adminUsers,",");
		String adminName;
		int i=0;
		while(stoken.hasMoreTokens())
		{
			adminName = stoken.nextToken();
		
			if(name != null && name.equals(adminName))
			{
				return true;
			}
			i++;
		}
		return false;
	}
	/**
	 * Power-admin version of the same two-list test.
	 */
	public static boolean isValidPowerAdmin(String name,String emailId)
	{
		StringTokenizer stoken = new StringTokenizer(adminPwrUsers,",");
		String adminName;
		String adminMailId;
		int i=0;
		while(stoken.hasMoreTokens())
		{
			adminName = stoken.nextToken();
		
			if(name != null && name.equals(adminName))
			{
				return true;
			}
			i++;
		}
		
		stoken = new StringTokenizer(adminPwrEmailIds,",");
		int j=0;
		while(stoken.hasMoreTokens())
		{
			adminMailId = stoken.nextToken();
		
			if(emailId != null && emailId.equals(adminMailId))
			{
				return true;
			}
			j++;
		}
		return false;
	}
	/**
	 * Name-only check against PwrAdministrators.
	 */
	public static boolean isValidPowerAdmin(String name)
	{
		logger.info("Inside method isValidPowerAdmin()");
		
		StringTokenizer stoken = new StringTokenizer(adminPwrUsers,",");
		String adminName;
		int i=0;
		while(stoken.hasMoreTokens())
		{
			adminName = stoken.nextToken();
		
			if(name != null && name.equals(adminName))
			{
				return true;
			}
			i++;
		}
		return false;
	}
	
	/**
	 * 4 by 1 zeros, so the usage attribute is non-null when no key data was loaded.
	 */
	private double[][] getDefaultUsageArray() {
		double[][] usage = new double[4][1];
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 1; j++) {
				usage[i][j] = 0;
			}
		}
		return usage;
	}
	

}
