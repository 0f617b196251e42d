/*
 * Struts action that builds the dashboard for the signed-in user. Users who are not logged in are
 * sent to the login page, and users with no API key are sent to key generation. For the others it
 * loads company details, billing for the current month and that month's document usage. Usage is
 * exposed as a percentage of the allowed limit, or as a raw count when the limit is "UNLIMITED".
 */
package com.adventnet.zohoapi.services;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.zohoapi.bean.PlanBean;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;
import com.adventnet.zohoapi.util.UserUtil;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This displays the dashboard of stoneware.
 * 
 */
public class StoneWareHome extends Action
  {
	Logger logger=Logger.getLogger(StoneWareHome.class.getName());
	 /**
     * Puts the company, API key and billing details and the monthly usage
     * into the request and forwards to the dashboard.
     *
     */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,HttpServletResponse response) throws Exception
    {
		logger.info("Inside Method StoneWareHome's execute()");
		String loginName = UserUtil.getLoginName();
		String zuid = UserUtil.getZuid()+"";
		if (loginName == null) {
			return mapping.findForward("loginPage");
		}
		logger.log(Level.INFO, "zuid is "+zuid);
		UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean");
		Hashtable apikeydet  = uBean.getApiKeyInfo(zuid);
		if(apikeydet.isEmpty())
			return mapping.findForward("keygeneration");
		logger.log(Level.INFO, "apikey id is"+apikeydet);
		String apikeyid = apikeydet.get("ApikeyId").toString();
		// The bean is looked up again by key id so that getCompanyDetails reads this user's
		// record.
		uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean",apikeyid);
		Map compdet = uBean.getCompanyDetails();
		logger.log(Level.INFO, compdet+"" );
		ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean",apikeyid);
		PlanBean pBean = (PlanBean) BeanUtil.lookup("PlanBean",apikeyid);
		Calendar cal = Calendar.getInstance();
		logger.log(Level.INFO, "year is "+Calendar.YEAR);
		// month is the current month numbered 1 to 12, while cal is moved back one month and only
		// its year is passed on to the billing and usage queries.
		int month  = cal.get(Calendar.MONTH)+1;
		if(month == 0){
			cal.add(Calendar.MONTH, 11);
			cal.add(Calendar.YEAR, -1);	
		}
		else{
			cal.add(Calendar.MONTH, -1);
		}
		logger.log(Level.INFO, "Month is "+month+"Year is "+cal.get(Calendar.YEAR));
	    Hashtable  billingdet = sBean.getBillingDetails(month,cal.get(Calendar.YEAR)) ;
		// When no billing row exists for the period, the user's current plan details take its
		// place, so ALLOWEDLIMIT below comes from either source.
		if(billingdet.isEmpty()){
			billingdet = pBean.getPlanUsedByUser();
		}
		logger.log(Level.INFO, billingdet+"");
		long usage = sBean.getMontntlyMetrics_DOC(month,cal.get(Calendar.YEAR),-1);
		// ALLOWEDLIMIT is read as a String. With integer arithmetic a usage of 250 against a limit
		// of "1000" gives 25, and a non-numeric limit other than "UNLIMITED" makes the parse
		// throw.
		if(!((String)billingdet.get("ALLOWEDLIMIT")).equals("UNLIMITED")){
			request.setAttribute("used", (usage*100)/(new Integer((String) billingdet.get("ALLOWEDLIMIT"))));
		}
		else{
			request.setAttribute("used", usage);
		}
		 request.setAttribute("compdetails",compdet);
		 request.setAttribute("apikeydetails",apikeydet);
		 request.setAttribute("billingdetails",billingdet);
		 return mapping.findForward("dashboard");
   
    }
  }
