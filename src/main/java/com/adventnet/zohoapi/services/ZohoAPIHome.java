/*
 * Struts action that builds the API dashboard for the signed-in user. It finds the user's API key
 * record by their numeric user id, and sends a user with no record to the key-generation forward.
 * Otherwise it looks up user, service and plan beans bound to that key id and merges plan data
 * into the billing table. It then works out usage as a percentage of the plan limit and puts the
 * company, key and billing tables on the request for the dashboard forward.
 */
package com.adventnet.zohoapi.services;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.zohoapi.bean.PlanBean;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;
import com.adventnet.zohoapi.util.GeneralUtils;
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

public class ZohoAPIHome extends Action {

	Logger logger = Logger.getLogger(ZohoAPIHome.class.getName());

	public ActionForward execute(
			final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request, final HttpServletResponse response)
			throws Exception {
		final String loginname = UserUtil.getLoginName();
		// The numeric id is turned into a string by concatenation, because the key lookup below
		// takes the id as text.
		final String zuid = UserUtil.getZuid()+"";
		logger.log(Level.INFO, "zuid is "+zuid);
		// This lookup has no key id and serves only to find the key record by user id; the bean is
		// looked up again at the next step, bound to the key id it returns.
		UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean");
		final Hashtable apikeydet = uBean.getApiKeyInfo(zuid);
		// An empty table means the user has no API key yet, so no key-bound bean is looked up.
		if(apikeydet.isEmpty()){
			return mapping.findForward("keygeneration");
		}
		final String apikeyid = apikeydet.get("ApikeyId").toString(); 
		uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean",apikeyid);
		final Map compdet = uBean.getCompanyDetails();						
		final ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean",apikeyid);
		final PlanBean pBean = (PlanBean) BeanUtil.lookup("PlanBean",apikeyid);
		final Calendar cal = Calendar.getInstance();
		final int month = cal.get(Calendar.MONTH)+1;
		final int year = cal.get(Calendar.YEAR);					
		final int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);	
		final Hashtable billingdet = sBean.getBillingDetails();
		final Hashtable licensedet = pBean.getPlanUsedByUser();		
		// Plan values from the license table override the billing table; with no license row the
		// four fields fall back to fixed free-partner defaults.
		if(!licensedet.isEmpty()){
			billingdet.put("ALLOWEDLIMIT", licensedet.get("ALLOWEDLIMIT"));
			billingdet.put("PLAN_NAME", licensedet.get("PLAN_NAME"));
			billingdet.put("PRICE", licensedet.get("PRICE"));
			billingdet.put("ADD-ON", licensedet.get("ADD-ON"));
		}else{
			billingdet.put("ALLOWEDLIMIT", "UNLIMITED");
			billingdet.put("PLAN_NAME", "Free Partner");
			billingdet.put("PRICE", "0");
			billingdet.put("ADD-ON", "-");
		}
		// A non-empty add-on string replaces whichever ADD-ON value either branch above set.
		final String addons = GeneralUtils.getAllAddonFromLicenseDetails(licensedet);
		if(!addons.equals("")){
			billingdet.put("ADD-ON", addons);
		}
		// Counts documents from the stored PAYMENT_DATE, read as epoch milliseconds, up to now; a
		// missing or non-numeric PAYMENT_DATE throws here.
		final long usedspace = sBean.calculateNumberOfDocs(Long.parseLong(billingdet.get("PAYMENT_DATE").toString()),System.currentTimeMillis(),-1);
		final int uds_limit = new Integer(pBean.getUdsLimit());
		// Integer percentage in long arithmetic, for example 250 used with a limit of 1000 gives
		// 25000 / 1000 = 25; a limit of zero or below reports 0 and avoids dividing by zero.
		if(uds_limit >0){
			request.setAttribute("used",(usedspace*100)/uds_limit);
		}else{
			request.setAttribute("used", new Long(0));
		}
		// The limit shown comes from the license table's UDSLIMIT key, not from the plan bean
		// value used for the percentage.
		billingdet.put("UDS_LIMIT", licensedet.get("UDSLIMIT"));		
		request.setAttribute("compdetails", compdet);
		request.setAttribute("apikeydetails", apikeydet);
		request.setAttribute("billingdetails", billingdet);
		// Any non-null value set earlier in this request turns the dashboard sections on.
		final String showDashboarddiv = (String) request.getAttribute("showdashboarddiv");
		if(showDashboarddiv != null){
			request.setAttribute("showdivs","true");
		}
		else{
			request.setAttribute("showdivs", "false");
		}
		request.setAttribute("page_banner_info", "true");				
		logger.info("Before FindForward - ZohoAPIHome Service");
		return mapping.findForward("dashboard");

	}

}
