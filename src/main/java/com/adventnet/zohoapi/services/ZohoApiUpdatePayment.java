/*
 * Struts action that takes payment notifications from the store. It reads the callback's request
 * parameters, answers "RESULT=SUCCESS" at once, and only then processes the update when
 * CONTENT_TYPE is JSON. updateFromScheduler turns the JSON_RESPONSE text into a table with three
 * lists. Recurring and retry successes record a payment and move the next pay date on. Cancelled
 * licenses downgrade the account to the free plan and mail the user. For each entry the user id in
 * ZP_RS_CUSTOMID maps to an API key id, and the plan, service and user beans are then looked up by
 * that id.
 */
package com.adventnet.zohoapi.services;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.zohoapi.bean.AdminAPIKeyBean;
import com.adventnet.zohoapi.bean.PlanBean;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;
import com.adventnet.zohoapi.util.APIDefs;
import com.adventnet.zohoapi.util.GeneralUtils;
import com.adventnet.zohoapi.util.MailUtil;
import com.adventnet.zohoapi.util.UserUtil;

import java.io.DataOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONObject;

public class ZohoApiUpdatePayment extends Action {

	Logger logger = Logger.getLogger(ZohoApiUpdatePayment.class.getName());
	public ActionForward execute(final ActionMapping mapping,
			final ActionForm form, final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {
		String SSID = "";
		if(request.getParameter("SSID") != null){ 
			SSID = request.getParameter("SSID").toString();
		}
		String ZP_RS_PROFILE = "";
		if(request.getParameter("ZP_RS_PROFILE") != null){ 
			ZP_RS_PROFILE = request.getParameter("ZP_RS_PROFILE").toString();
		}
		String ZP_RS_TRXRESPMESG = "";
		if(request.getParameter("ZP_RS_TRXRESPMESG") != null){ 
			ZP_RS_TRXRESPMESG = request.getParameter("ZP_RS_TRXRESPMESG").toString();
		}
		String ZP_RS_ACTION = "";
		if(request.getParameter("ZP_RS_ACTION") != null){ 
			ZP_RS_ACTION = request.getParameter("ZP_RS_ACTION").toString();
		}
		String ZP_RS_CUSTOMID = "";
		if(request.getParameter("ZP_RS_CUSTOMID") != null){ 
			ZP_RS_CUSTOMID = request.getParameter("ZP_RS_CUSTOMID").toString();
		}
		String ZP_RS_ADMINEMAIL = "";
		if(request.getParameter("ZP_RS_ADMINEMAIL") != null){ 
			ZP_RS_ADMINEMAIL = request.getParameter("ZP_RS_ADMINEMAIL").toString();
		}
		String ZP_RS_LICENSEPLAN = "";
		if(request.getParameter("ZP_RS_LICENSEPLAN") != null){ 
			ZP_RS_LICENSEPLAN = request.getParameter("ZP_RS_LICENSEPLAN").toString();
		}
		String ZP_RS_PAYPERIOD = "";
		if(request.getParameter("ZP_RS_PAYPERIOD") != null){ 
			ZP_RS_PAYPERIOD = request.getParameter("ZP_RS_PAYPERIOD").toString();
		}
		String ZP_RS_RESPMSG = "";
		if(request.getParameter("ZP_RS_RESPMSG") != null){ 
			ZP_RS_RESPMSG = request.getParameter("ZP_RS_RESPMSG").toString();
		}
		String ZP_RS_RPREF = "";
		if(request.getParameter("ZP_RS_RPREF") != null){ 
			ZP_RS_RPREF = request.getParameter("ZP_RS_RPREF").toString();
		}
		String ZP_RS_MODE = "";
		if(request.getParameter("ZP_RS_MODE") != null){ 
			ZP_RS_MODE = request.getParameter("ZP_RS_MODE").toString();
		}
		String ADDONID_1 = "";
		if(request.getParameter("ADDONID_1") != null){ 
			ADDONID_1 = request.getParameter("ADDONID_1").toString();
		}
		String ZP_RS_RESULT = "";
		if(request.getParameter("ZP_RS_RESULT") != null){ 
			ZP_RS_RESULT = request.getParameter("ZP_RS_RESULT").toString();
		}
		String ADDONCOUNT_1 = "";
		if(request.getParameter("ADDONCOUNT_1") != null){ 
			ADDONCOUNT_1 = request.getParameter("ADDONCOUNT_1").toString();
		}
		String ZP_RS_CUSCARDNUM = "";
		if(request.getParameter("ZP_RS_CUSCARDNUM") != null){ 
			ZP_RS_CUSCARDNUM = request.getParameter("ZP_RS_CUSCARDNUM").toString();
		}
		String ZP_RS_STARTDATE = "";
		if(request.getParameter("ZP_RS_STARTDATE") != null){ 
			ZP_RS_STARTDATE = request.getParameter("ZP_RS_STARTDATE").toString();
		}
		String ZP_RS_SERVICEID = "";
		if(request.getParameter("ZP_RS_SERVICEID") != null){ 
			ZP_RS_SERVICEID = request.getParameter("ZP_RS_SERVICEID").toString();
		}
		String contenttype = "";
		if(request.getParameter("CONTENT_TYPE") != null){ 
			contenttype = request.getParameter("CONTENT_TYPE").toString();
		}
		String RESPMSG = "";
		if(request.getParameter("RESPMSG") != null){ 
			RESPMSG = request.getParameter("RESPMSG").toString();
		}
		String CHANGEMODE = "";
		if(request.getParameter("CHANGEMODE") != null){ 
			CHANGEMODE = request.getParameter("CHANGEMODE").toString();
		}
		String ZP_RS_ZUID = "";
		if(request.getParameter("ZP_RS_ZUID") != null){ 
			ZP_RS_ZUID = request.getParameter("ZP_RS_ZUID").toString();
		}
		String JSON_RESPONSE="";
		if(request.getParameter("JSON_RESPONSE")!=null){
			JSON_RESPONSE=request.getParameter("JSON_RESPONSE").toString();
		}
		logger.info("in ZohoApiUpdatePayment");
		final String responseText = "RESULT=SUCCESS";
		// The reply is written and the stream closed before any processing, so the store always
		// sees success, and a later failure cannot change what was sent.
		DataOutputStream objOutStream = new DataOutputStream(response.getOutputStream());
		objOutStream.writeBytes(responseText);
		objOutStream.flush();
		objOutStream.close();
		logger.info("Response Sent to Store");
		// The match is case-insensitive; any other content type gets only the reply and no update.
		if(contenttype.equalsIgnoreCase("JSON")){
			updateFromScheduler(JSON_RESPONSE);
			logger.info("UpdateSchedulerSuccess");
		}
		// Returning null tells Struts the response is already complete, so no forward runs.
		return null;
	}

	/**
	 * Applies one batch of scheduler results in three passes: recurring successes, retry
	 * successes, then cancellations. Each of the three lists must be in the parsed table, since
	 * size() is called on them without a null check. Each entry has its own try/catch, so a bad
	 * entry is logged and skipped while the rest of its list still runs.
	 */
	private void updateFromScheduler(final String json) {
		logger.info("in updateFromScheduler() method");
		final Hashtable ht = GeneralUtils.jsonSchedularToHashtable(json);
		logger.info("HT from store ::: "+ht);
		ArrayList rec_succ = (ArrayList) ht.get("RecurringSuccess");
		String profileid="";
		String zuid = "";
		String pdate="";
		String npdate="";
		String loginname = "";
		if(rec_succ.size() != 0){
			logger.info("in RecurringSuccess");
			JSONObject[] jObj = new JSONObject[rec_succ.size()];
			// Per entry: parse the JSON object, read the profile, user id, amount, paid date and
			// next pay date, then apply them.
			for(int i = 0 ; i<rec_succ.size() ; i++){
				try{
					jObj[i] = new JSONObject(rec_succ.get(i).toString());
					profileid = jObj[i].get("ZP_RS_PROFILE").toString();
					zuid = jObj[i].get("ZP_RS_CUSTOMID").toString();
					double amount =  new Double(jObj[i].get("AMOUNT").toString());
					pdate = jObj[i].get("PAID_DATE").toString();
					npdate = jObj[i].get("NPDATE").toString();
					loginname = UserUtil.getUserNameForZUID(zuid);
					logger.info("zuid:::"+zuid+"amount:::"+amount+"pdate:::"+pdate+"npdate:::"+npdate);
					// The "Public" bean only maps the user id to its key id; the plan and service
					// beans are then bound to that key id.
					UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean","Public");
					Hashtable apikeyinfo = uBean.getApiKeyInfo(zuid);
					String apikey = apikeyinfo.get("ApikeyId").toString();
					final PlanBean pBean = (PlanBean) BeanUtil.lookup("PlanBean",apikey);				
					final ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean",apikey);
					final Hashtable plandet = pBean.getPlanUsedByUser();
					// A missing or non-integer MONITORINGMODE throws and skips the entry; mode 2
					// is switched to 1, and any other mode is left as it is.
					int monitoring_mode = Integer.parseInt(plandet.get("MONITORINGMODE").toString());
					if(monitoring_mode==2){
						pBean.changeMonitoringMode(1);
					}
					pBean.removeExtraAddonFromLicenseDetails();
					// PAID_DATE is read as yyyy-MM-dd and NPDATE as MMddyyyy, both at midnight in
					// the default time zone; text that will not parse throws ParseException and
					// the entry is skipped.
					SimpleDateFormat sdf_pdate=new SimpleDateFormat("yyyy-MM-dd");
					long paiddate;
					Date date=sdf_pdate.parse(pdate);
					paiddate=date.getTime();
					SimpleDateFormat sdf_npdate=new SimpleDateFormat("MMddyyyy");
					long nextpaydate;
					Date date1=sdf_npdate.parse(npdate);
					nextpaydate=date1.getTime();
					// The payment is stored as approved with result 0 at the paid date, and the
					// plan's paid and next-pay dates are then moved forward.
					sBean.addBillingDetails(amount, plandet, "", "Approved", 0, paiddate);
					pBean.updatePayment(paiddate, nextpaydate);
					logger.info("recurring Success "+i);
				}catch (Exception e) {
					logger.info("Exception ::: "+e);
				}
			}
		}
		ArrayList retry_succ = (ArrayList) ht.get("RetrySuccess");
		// Retry successes go through the same steps as recurring successes: monitoring mode reset,
		// extra add-ons removed, a billing record added and the payment dates updated.
		if(retry_succ.size() != 0){
			logger.info("in RetrySuccess");
			JSONObject[] jObj = new JSONObject[retry_succ.size()];
			for(int i = 0 ; i<retry_succ.size() ; i++){
				try{
					jObj[i] = new JSONObject(retry_succ.get(i).toString());
					profileid = jObj[i].get("ZP_RS_PROFILE").toString();
					zuid = jObj[i].get("ZP_RS_CUSTOMID").toString();
					double amount = new Double(jObj[i].get("AMOUNT").toString());
					pdate = jObj[i].get("PAID_DATE").toString();
					npdate = jObj[i].get("NPDATE").toString();
					loginname = UserUtil.getUserNameForZUID(zuid);
					logger.info("zuid:::"+zuid+"amount:::"+amount+"pdate:::"+pdate+"npdate:::"+npdate);
					UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean","Public");
					Hashtable apikeyinfo = uBean.getApiKeyInfo(zuid);
					String apikey = apikeyinfo.get("ApikeyId").toString();
					final PlanBean pBean = (PlanBean) BeanUtil.lookup("PlanBean",apikey);				
					final ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean",apikey);
					final Hashtable plandet = pBean.getPlanUsedByUser();
					int monitoring_mode = Integer.parseInt(plandet.get("MONITORINGMODE").toString());
					if(monitoring_mode==2){
						pBean.changeMonitoringMode(1);
					}
					pBean.removeExtraAddonFromLicenseDetails();					
					SimpleDateFormat sdf_pdate=new SimpleDateFormat("yyyy-MM-dd");
					long paiddate;
					Date date=sdf_pdate.parse(pdate);
					paiddate=date.getTime();
					SimpleDateFormat sdf_npdate=new SimpleDateFormat("MMddyyyy");
					long nextpaydate;
					Date date1=sdf_npdate.parse(npdate);
					nextpaydate=date1.getTime();
					sBean.addBillingDetails(amount, plandet, "", "Approved", 0, paiddate);
					pBean.updatePayment(paiddate, nextpaydate);
					logger.info("Retry Success "+i);
				}catch (Exception e) {
					logger.info("Exception ::: "+e);
				}
			}     	   	
		}
		// Cancelled licenses are downgraded to the free plan rather than billed.
		ArrayList cancel_license = (ArrayList) ht.get("CancelLicense");
		if(cancel_license.size() != 0){
			logger.info("in cancel_license");
			JSONObject[] jObj = new JSONObject[cancel_license.size()];
			for(int i = 0 ; i<cancel_license.size() ; i++){
				try{
					jObj[i] = new JSONObject(cancel_license.get(i).toString());
					profileid = jObj[i].get("ZP_RS_PROFILE").toString();
					zuid = jObj[i].get("ZP_RS_CUSTOMID").toString();		
					loginname = UserUtil.getUserNameForZUID(zuid);	    	   
					final String emailid = UserUtil.getEmailIdForZUID(zuid);
					logger.info("zuid:::"+zuid);
					UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean","Public");
					AdminAPIKeyBean aBean = (AdminAPIKeyBean) BeanUtil.lookup("AdminAPIKeyBean","Public");
					// The key record must hold ApikeyId, SecretKey, Company and Apikey; any
					// missing one throws and skips the entry before the downgrade starts.
					final Hashtable apikeydet = uBean.getApiKeyInfo(zuid);
					final String apikeyid = apikeydet.get("ApikeyId").toString();
					final String secretkey = apikeydet.get("SecretKey").toString();
					final String company = apikeydet.get("Company").toString();
					final String apikey = apikeydet.get("Apikey").toString();
					uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean",apikeyid);
					final PlanBean pBean = (PlanBean) BeanUtil.lookup("PlanBean",apikeyid);
					final ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean",apikeyid);
					final Hashtable oldplandet = pBean.getPlanUsedByUser();	
					// The free plan is cloned so that changes to this map do not alter the shared
					// free plan table.
					Hashtable newplandet = (Hashtable) APIDefs.freeplan.clone();
					// Transaction properties for the downgrade: empty reference, approved message,
					// result 0, and the store profile id.
					Properties getProps = new Properties();
					getProps.put("RPREF", "");
					getProps.put("RESPMSG", "Approved");
					getProps.put("RESULT", "0");
					getProps.put("PROFILEID",profileid);				
					// The schedule date is one month from now; Calendar rolls the year over, so
					// adding a month to December gives January of the next year.
					Calendar cal1=Calendar.getInstance();
					cal1.add(Calendar.MONTH,1);
					newplandet = pBean.updateLicenseTextInNewPlan(newplandet);
					// The old plan is recorded with its PRICE, which must parse as a double or the
					// entry is skipped.
					uBean.updatePlanChange(oldplandet.toString(), System.currentTimeMillis(), Double.parseDouble(oldplandet.get("PRICE").toString()));
					double new_amount = 0;
					// Zero amount for the free plan; the key id is cast straight to Long, so it
					// must be stored as a Long.
					pBean.addMoneyTransactionSchedule(newplandet, cal1, getProps, new_amount,1,1,(Long)apikeydet.get("ApikeyId"));
					logger.info("DowngradeSuccess "+i);
					// The mail goes out only after every step above has succeeded; an earlier
					// exception skips it.
					sendForcedDowngradeMail(emailid,"UTF-8");
				}catch (Exception e) {
					logger.info("Exception ::: "+e);
				}
			}     	   
		}		
	}
	
	/**
	 * Builds a fixed plain-text notice that the account was moved to the free plan after a failed
	 * payment, and hands it to MailUtil with the given subject line, recipient and character
	 * encoding.
	 */
	public static void sendForcedDowngradeMail(final String emailid,String encodetype)
	{
		MailUtil mails = new MailUtil();
		StringBuffer buf = new StringBuffer();
		buf.append("Hi, \n\n");
		buf.append("Zoho API has downgraded you to FreePlan.");
		buf.append("This downgrade has been done by Zoho API automatically as your payment for this month failed.");
		buf.append("To upgrade your plan Contact support@helpdesk.example for further support/queries. \n\n");
		buf.append("Thanks, \n");
		buf.append("The Zoho API Team \n\n");
		buf.append("--------------------------------------------------------------------------\n");
		buf.append("PS: This is a System generated email. Please do not reply.");
		mails.despatch("Deleted License - Zoho Api",emailid,buf.toString(),encodetype);
	}
}
