/*
 * Finds the current user's API key id through UserAPIKeyBean.getApiKeyInfo. It then fetches that
 * key's billing list from the ServiceAPIKeyBean registered under the id. A 'fromdate' parameter
 * switches to a date-bounded query sent to 'successbydate'; without it, the list is fetched with
 * both bounds -1 and sent to 'success'.
 */
package com.adventnet.zohoapi.services;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;
import com.adventnet.zohoapi.util.UserUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class BillingDetails extends Action 
{
	Logger logger = Logger.getLogger(BillingDetails.class.getName());

	/**
	 * Display billing list for the given period (to date defaults to today), or the whole list if no from date is given
	 * 
	 * @param request
	 * @param response
	 * @return ActionForward "successbydate" or "success" with the billing list as request attribute
	 * 
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {


		logger.info("inside class BillingDetails");

		String zuid = UserUtil.getZuid()+"";

		String from = request.getParameter("fromdate");
		String to = request.getParameter("todate");
		UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean");
		Hashtable apikeydet = uBean.getApiKeyInfo(zuid);

		String apikeyid = apikeydet.get("ApikeyId").toString();

		ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean",apikeyid);
		
		Hashtable billinglist = null;
		Calendar cal1 = null;
		// Any non-null fromdate, even an empty one, takes this branch and goes to the parser.
		if(from != null)
		{
			   // Day-first pattern; a parsed date is local midnight at the start of that day.
			   DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy"); 
			   
			   Date date = formatter.parse(from);
			   cal1 = Calendar.getInstance();
			   cal1.setTime(date);
			   Long fromdate = cal1.getTimeInMillis();
			   
			   // An absent or blank to date uses the current instant, while a given to date is
			   // midnight at its start, not its end.
			   if(to == null || to.trim().equals(""))
			   {
				   logger.info("setting today for to date");
				   cal1 = Calendar.getInstance();
			   }
			   else
			   {
				   date = formatter.parse(to);
				   cal1 = Calendar.getInstance();
				   cal1.setTime(date);
				  
			   }
			   Long todate = cal1.getTimeInMillis();
			   
				
				 billinglist = sBean.getBillingList(fromdate,todate);			   
			
				request.setAttribute("billinglist", billinglist);
				return mapping.findForward("successbydate");
			   
		}
		
		
		
			
			// Both bounds are -1 here because the request carried no fromdate.
			billinglist = sBean.getBillingList(-1l,-1l);
			request.setAttribute("billinglist", billinglist);
			return mapping.findForward("success");
		
	}
}
