/*
 * Loads usage data for one API key on an admin page, choosing the time range from the 'name'
 * parameter. Key details come from UserAPIKeyBean.getUserApiKeyInfo; an empty result forwards with
 * validkey 'notvalid'. Otherwise the 'ApikeyId' entry drives one getUDS call, and the usage array,
 * name and key details are set as request attributes before the 'success' forward.
 */
package com.adventnet.zohoapi.services;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;
import com.adventnet.zohoapi.util.UserUtil;

import java.util.Hashtable;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AdminGetUDSAction extends Action{

Logger logger = Logger.getLogger(AdminGetUDSAction.class.getName());

public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

	logger.info("Inside AdminGetUDSAction..");
	
	String zuid = UserUtil.getZuid()+"";
	
	String name = request.getParameter("name");
	String apikey = request.getParameter("apikey");
	String year = request.getParameter("year");
	logger.info("req.getParam(name)year:"+year);
	// 0 means no year was given; a non-numeric year makes parseInt throw out of execute.
	int year_val = 0;
	if(year != null && !year.equals(""))
		year_val = Integer.parseInt(year);
	
	UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean");
	
	Hashtable apikeydet = uBean.getUserApiKeyInfo(apikey);
	logger.info("apikeydet :"+apikeydet);
	if(apikeydet.isEmpty())
	{
		request.setAttribute("validkey", "notvalid");
		return mapping.findForward("success");
	}
	String apikeyid = apikeydet.get("ApikeyId").toString();
	// Stays null when name matches none of the five keywords, or for usage_uds_spec_year without a
	// year, while validkey is still 'keyvalid'.
	double[][] usage = null;
	
	if(name.equalsIgnoreCase("usage_uds_7_days"))
	{
		usage = uBean.getUDSForLast7days(apikeyid, "");
	}
	else if(name.equalsIgnoreCase("usage_uds_week"))
	{
		usage = uBean.getUDSForThisWeek(apikeyid, "");
	}
	else if(name.equalsIgnoreCase("usage_uds_month"))
	{
		usage = uBean.getUDSForThisMonth(apikeyid, "");
	}
	else if(name.equalsIgnoreCase("usage_uds_year"))
	{
		usage = uBean.getUDSForYears(apikeyid, "");
	}
	else if(name.equalsIgnoreCase("usage_uds_spec_year"))
	{
		if(year_val !=  0)
		{
			// The year-specific range calls the month method with year_val as a third argument.
			usage = uBean.getUDSForThisMonth(apikeyid, "", year_val);
		}
	}
	
	logger.info("Usage Graph is"+usage);

	request.setAttribute("validkey", "keyvalid");
	request.setAttribute("usage", usage);
	
	request.setAttribute("name", name);
	request.setAttribute("apikeydet", apikeydet);
	return mapping.findForward("success");
	
}
	


}
