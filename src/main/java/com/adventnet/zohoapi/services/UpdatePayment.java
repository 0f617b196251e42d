/*
 * Handles payment-gateway callbacks as a Struts action. It reads every request parameter into a
 * string that is empty when the parameter is absent, and replies RESULT=SUCCESS before doing any
 * work. It then either passes a JSON batch to updateFromScheduler or handles a single
 * upgrade/reactivation or pay-period change. A "Public" UserAPIKeyBean turns a user id into
 * API-key details, and beans looked up by that key's id record transactions, regenerate licenses
 * and change key state. Batch items are handled one at a time, and cancellations end with a mail
 * from sendForcedDowngradeMail.
 */
package com.adventnet.zohoapi.services;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.zohoapi.bean.AdminAPIKeyBean;
import com.adventnet.zohoapi.bean.PlanBean;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;
import com.adventnet.zohoapi.util.GeneralUtils;
import com.adventnet.zohoapi.util.MailUtil;
import com.adventnet.zohoapi.util.UserUtil;
import com.adventnet.zohoapi.util.ZohoAPIConstants;

import java.io.DataOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONObject;

public class UpdatePayment extends Action {
  Logger logger = Logger.getLogger(UpdatePayment.class.getName());
  /**
   * Returns null on every path that does not throw, so Struts does no forward; the reply body is
   * already written by then. Exceptions after the reply are logged and swallowed, so the caller's
   * answer never depends on the outcome.
   */
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
	  
	  // Every parameter defaults to "" so the equals/equalsIgnoreCase checks below never meet
	  // null. SSID, not ZP_RS_ZUID, is what later serves as the user id.
	  String SSID ="";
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
  	  // CONTENT_TYPE is read as a request parameter, not the HTTP header; the value "JSON" in any
  	  // case selects the batch path.
  	  String contenttype="";
	  if(request.getParameter("CONTENT_TYPE") != null){
	  	  contenttype = request.getParameter("CONTENT_TYPE").toString();
	  }
	  
	  // This unprefixed RESPMSG is used only by the pay-period change branch; the upgrade branch
	  // uses ZP_RS_RESPMSG instead.
	  String RESPMSG="";
	  if(request.getParameter("RESPMSG") != null){
	  	  RESPMSG = request.getParameter("RESPMSG").toString();
	  }
	  
	  String CHANGEMODE="";
	  if(request.getParameter("CHANGEMODE") != null){
	  	  CHANGEMODE = request.getParameter("CHANGEMODE").toString();
	  }
	  
	  String ZP_RS_ZUID="";
	  if(request.getParameter("ZP_RS_ZUID") != null){
	  	  ZP_RS_ZUID = request.getParameter("ZP_RS_ZUID").toString();
	  }
	  
	  String JSON_RESPONSE="";
	  if(request.getParameter("JSON_RESPONSE") != null){
	  	  JSON_RESPONSE = request.getParameter("JSON_RESPONSE").toString();
	  }
	  
	  /*Response to Store*/
	   String str = "RESULT=SUCCESS";
	   // The reply is written and the stream closed before any processing, so nothing later can
	   // change what the caller receives.
	   DataOutputStream objOutStream = new DataOutputStream(response.getOutputStream());
	   objOutStream.writeBytes(str);
	   objOutStream.flush();
	   objOutStream.close();
	   logger.info("Response Sent to Store");
	  
	  // The batch path returns here, before any of the bean lookups below.
	  if(contenttype.equalsIgnoreCase("JSON")){
	  	updateFromScheduler(JSON_RESPONSE);
	  	logger.info("UpdateSchedulerSuccess");
	  	return null;
	  } 
	  try{
	  // The "Public" instances resolve key details for any user id; key-specific instances are
	  // looked up further down once the key id is known.
	  UserAPIKeyBean uBean = (UserAPIKeyBean)BeanUtil.lookup("UserAPIKeyBean","Public");
	  AdminAPIKeyBean aBean = (AdminAPIKeyBean)BeanUtil.lookup("AdminAPIKeyBean","Public");
	  String zuid = SSID+"";
	  Hashtable apikeydet = uBean.getApiKeyInfo(zuid);
	  String apikey = apikeydet.get("ApikeyId")+"";
	  String owner = UserUtil.getUserNameForZUID(zuid);
	  // The admin email sent by the gateway is both embedded in the license and used as the mail
	  // recipient.
	  String emailid = ZP_RS_ADMINEMAIL;
	  String companyName = apikeydet.get("Company").toString();
	  
	  Locale userLocale = request.getLocale();
      // uBean is rebound to the key-specific instance, so GenerateLicense and updatePlanChange
      // below act on this user's key.
      uBean = (UserAPIKeyBean)BeanUtil.lookup("UserAPIKeyBean",apikey);
	  PlanBean pBean = (PlanBean)BeanUtil.lookup("PlanBean",apikey);
	  // Runs only for an UPGRADE whose action is A or R (either case) and whose result is exactly
	  // "0"; a result of "00" or " 0" does not match.
	  if(ZP_RS_MODE.equalsIgnoreCase("UPGRADE") && (ZP_RS_ACTION.equalsIgnoreCase("A") || ZP_RS_ACTION.equalsIgnoreCase("R")) && ZP_RS_RESULT.equals("0")){
	  	logger.info("in add or reactive mode");
	  	Hashtable plandet =  new Hashtable();
		// ADDONCOUNT_1 is the user count; a non-numeric value throws NumberFormatException, which
		// the outer catch logs, skipping the license, transaction and mail.
		plandet = GeneralUtils.getPlanDet("sharepoint",new Integer(ADDONCOUNT_1).intValue(),ZP_RS_PAYPERIOD);
	  	// The period end starts at now and moves 12 months for YEAR or 1 month for MONT. Any other
	  	// value leaves it at now with subscription 1. For example, YEAR gives subscription 12 and
	  	// an end one year ahead.
	  	Calendar cal1 = Calendar.getInstance();
		int subscription = 1;
		if(ZP_RS_PAYPERIOD.equals("YEAR")){
			subscription = 12;
			cal1.add(Calendar.MONTH,12);
		}
		else if(ZP_RS_PAYPERIOD.equals("MONT")){
			cal1.add(Calendar.MONTH,1);
		}
		// Gateway reference, message, result code and profile id travel to addMoneyTransaction in
		// this Properties object.
		Properties getProps = new Properties();
		getProps.put("RPREF", ZP_RS_RPREF);
		getProps.put("RESPMSG", ZP_RS_RESPMSG);
		getProps.put("RESULT", ZP_RS_RESULT);
		getProps.put("PROFILEID", ZP_RS_PROFILE);
		
		double price =new Double(plandet.get("PRICE").toString());
		long ApikeyId = new Long(apikeydet.get("ApikeyId").toString());
		// The license bytes are generated before the transaction is recorded, and are later turned
		// into text with the platform default charset for the License.xml attachment.
		byte data[] = uBean.GenerateLicense(companyName,emailid,ADDONCOUNT_1,apikeydet.get("Apikey")+"",apikeydet.get("ApikeyId")+"",apikeydet.get("SecretKey")+"");
		// Only reactivation re-enables the key; a plain add assumes it is already enabled.
		if(ZP_RS_ACTION.equalsIgnoreCase("R")){
			 aBean.enableKey(ApikeyId);
		}
		pBean.addMoneyTransaction(plandet,cal1,getProps,"add",price,subscription,ApikeyId);
	  	MailUtil mutil = new MailUtil();
	  	mutil.sharePointRegistrationMail(emailid,owner,ADDONCOUNT_1,ZP_RS_PAYPERIOD,userLocale,new String(data),"License.xml");
	  }
	  // This is a separate if rather than an else, but "changepaymode" can never also equal
	  // "UPGRADE", so at most one branch runs per request.
	  if(ZP_RS_MODE.equalsIgnoreCase("changepaymode")){
  		  logger.info("inchangepaymode");
  		  // The current plan is read before updatePlanChange so its description and price can be
  		  // stored as the outgoing plan.
  		  Hashtable PlanUsed = pBean.getPlanUsedByUser();
		  Hashtable subdet = pBean.getsubScriptionDetails();
		  long ApikeyId = new Long(apikeydet.get("ApikeyId").toString());
  		  int curr_users =  new Integer(subdet.get("NUMBER_OF_USERS").toString());
  		  int curr_sub =  new Integer(subdet.get("SUBSCRIPTIONPERIOD").toString());
  		  String curr_subscription = "MONT";
  		  if(curr_sub == 12){
  		  	curr_subscription = "YEAR";
  		  }
  		  // Only the billing period changes; the user count is carried over. The period match is
  		  // case-insensitive here, so "year" or "YEAR" gives 12 months and anything else gives 1.
  		  int new_users = curr_users;
  		  String new_subscription = ZP_RS_PAYPERIOD;
  		  int new_sub = 1;
  		  if(new_subscription.equalsIgnoreCase("year")){
  		  	new_sub = 12;
  		  }
  		  Hashtable newplandet =  new Hashtable();
  		  newplandet = GeneralUtils.getPlanDet("sharepoint",new_users,new_subscription);
  		  double new_price = new Double(newplandet.get("PRICE").toString());
  		  Properties getProps = new Properties();
		  getProps.put("RPREF", ZP_RS_RPREF);
		  getProps.put("RESPMSG", RESPMSG);
		  getProps.put("RESULT", ZP_RS_RESULT);
	      getProps.put("PROFILEID", ZP_RS_PROFILE);
		  Calendar cal1 = Calendar.getInstance();
		  // The start date must be month, day, four-digit year with no separators. A
		  // ParseException lands in the outer catch before any license or plan change.
		  DateFormat formatter = new SimpleDateFormat("MMddyyyy");
   		  Date date = formatter.parse(ZP_RS_STARTDATE);
   		  cal1.setTime(date);
 		  // The license is regenerated with the unchanged user count; its bytes are not used on
 		  // this path.
 		  uBean.GenerateLicense(companyName,emailid,new_users+"",apikeydet.get("Apikey")+"",apikeydet.get("ApikeyId")+"",apikeydet.get("SecretKey")+"");
  		  // The outgoing plan is logged with the current time and its old price before the
  		  // new-period transaction is added.
  		  uBean.updatePlanChange(PlanUsed.toString(),System.currentTimeMillis(),new Double(PlanUsed.get("PRICE").toString()));
  		  pBean.addMoneyTransaction(newplandet,cal1,getProps,"modifypayperiod",new_price,new_sub,ApikeyId);
      }
	  }catch(Exception e){
	  	  // Any failure after the reply stops the remaining steps of the branch; earlier steps,
	  	  // such as a generated license, stay done.
	  	  logger.info("Exception ::: "+e);
	  	  e.printStackTrace();
	  }
	  return null;
  }
  
  /**
   * Expects a JSON batch that GeneralUtils turns into a Hashtable of three lists:
   * RecurringSuccess, RetrySuccess and CancelLicense, handled in that order. Each key must map to
   * a list, since size() is called on each without a check.
   */
  private void updateFromScheduler(String json){
  	logger.info("in updateFromScheduler() method");
  	Hashtable ht = GeneralUtils.jsonSchedularToHashtable(json);
  	logger.info("HT from store ::: "+ht);
  	ArrayList rec_succ = (ArrayList)ht.get("RecurringSuccess");
  	String profileid  = "";
	String zuid  = "";
	String pdate  = "";
	String npdate  = "";
	String loginname  = "";
  	if(rec_succ.size() != 0){
  		logger.info("in RecurringSuccess");
  		// Items are parsed into this array by index. Each item has its own try, so a malformed
  		// entry or unknown user is logged and the loop goes on to the next one.
  		JSONObject jObj[] = new JSONObject[rec_succ.size()];
	  	for(int i=0;i<rec_succ.size();i++){
	  		try{
	  		jObj[i] = new JSONObject(rec_succ.get(i).toString());	
	  		profileid  	= jObj[i].get("ZP_RS_PROFILE").toString();
			zuid  = jObj[i].get("ZP_RS_CUSTOMID").toString();
			// AMOUNT is parsed as a double; a non-numeric value throws and skips only this item.
			double amount  = new Double(jObj[i].get("AMOUNT").toString());
			pdate  = jObj[i].get("PAID_DATE").toString();
			npdate  = jObj[i].get("NPDATE").toString();
			loginname  = UserUtil.getUserNameForZUID(zuid);
	  		logger.info("zuid:::"+zuid+"amount:::"+amount+ "pdate:::"+pdate + "npdate:::"+npdate);
			UserAPIKeyBean uBean = (UserAPIKeyBean)BeanUtil.lookup("UserAPIKeyBean","Public");
       	    Hashtable apikeyinfo = uBean.getApiKeyInfo(zuid);                             
       	    String apikey = apikeyinfo.get("ApikeyId").toString();                  
       	    PlanBean pBean = (PlanBean)BeanUtil.lookup("PlanBean",apikey);
       		ServiceAPIKeyBean sBean = (ServiceAPIKeyBean)BeanUtil.lookup("ServiceAPIKeyBean",apikey); 
			Hashtable plandet = pBean.getPlanUsedByUser();
			// The paid date uses year-month-day with dashes, while the next pay date uses
			// month-day-year without separators. Both become epoch milliseconds in the server's
			// default time zone.
			SimpleDateFormat sdf_pdate = new SimpleDateFormat("yyyy-MM-dd" ); 
			Date date = sdf_pdate.parse(pdate);
			long paiddate = date.getTime();
			SimpleDateFormat sdf_npdate = new SimpleDateFormat("MMddyyyy" ); 
			Date date1 = sdf_npdate.parse(npdate);
			long nextpaydate = date1.getTime();
			// Billing is recorded against the plan currently in use, with status Approved and an
			// empty reference, before the plan's paid and next-pay dates are moved forward.
			sBean.addBillingDetails(amount,plandet,"","Approved",0,paiddate);
       	    pBean.updatePayment(paiddate,nextpaydate);
	  		logger.info("recurring Success "+i);
	  		}catch(Exception e){
	  			logger.info("Exception ::: "+e);
	  		}
	  	}
  	}
  	
  	// Retry successes go through exactly the same steps as recurring successes: a billing record,
  	// then new paid and next-pay dates.
  	ArrayList retry_succ = (ArrayList)ht.get("RetrySuccess");
  	if(retry_succ.size() != 0){
  		logger.info("in RetrySuccess");
  		JSONObject jObj[] = new JSONObject[retry_succ.size()];
	  	for(int i=0;i<retry_succ.size();i++){
	  		try{
	  		jObj[i] = new JSONObject(retry_succ.get(i).toString());	
	  		profileid  	= jObj[i].get("ZP_RS_PROFILE").toString();
			zuid  = jObj[i].get("ZP_RS_CUSTOMID").toString();
			double amount  = new Double(jObj[i].get("AMOUNT").toString());
			pdate  = jObj[i].get("PAID_DATE").toString();
			npdate  = jObj[i].get("NPDATE").toString();
			loginname  = UserUtil.getUserNameForZUID(zuid);
	  		logger.info("zuid:::"+zuid+"amount:::"+amount+ "pdate:::"+pdate + "npdate:::"+npdate);
			UserAPIKeyBean uBean = (UserAPIKeyBean)BeanUtil.lookup("UserAPIKeyBean","Public");
       	    Hashtable apikeyinfo = uBean.getApiKeyInfo(zuid);                             
       	    String apikey = apikeyinfo.get("ApikeyId").toString();                  
       	    PlanBean pBean = (PlanBean)BeanUtil.lookup("PlanBean",apikey);
       		ServiceAPIKeyBean sBean = (ServiceAPIKeyBean)BeanUtil.lookup("ServiceAPIKeyBean",apikey); 
			Hashtable plandet = pBean.getPlanUsedByUser();
			SimpleDateFormat sdf_pdate = new SimpleDateFormat("yyyy-MM-dd" ); 
			Date date = sdf_pdate.parse(pdate);
			long paiddate = date.getTime();
			SimpleDateFormat sdf_npdate = new SimpleDateFormat("MMddyyyy" ); 
			Date date1 = sdf_npdate.parse(npdate);
			long nextpaydate = date1.getTime();
			sBean.addBillingDetails(amount,plandet,"","Approved",0,paiddate);
       	    pBean.updatePayment(paiddate,nextpaydate);
	  		logger.info("Retry Success "+i);
	  		}catch(Exception e){
	  			logger.info("Exception ::: "+e);
	  		}
	  	}
  	}
  	
	// Each cancellation drops the user to a zero-user plan at price 0, regenerates a license for 0
	// users, disables the key and then mails the user.
	ArrayList cancel_license = (ArrayList)ht.get("CancelLicense");
	if(cancel_license.size() != 0){
  		logger.info("in cancel_license");
  		JSONObject jObj[] = new JSONObject[cancel_license.size()];
	  	for(int i=0;i<cancel_license.size();i++){
	  		try{
	  		jObj[i] = new JSONObject(cancel_license.get(i).toString());	
	  		profileid  	= jObj[i].get("ZP_RS_PROFILE").toString();
			zuid  = jObj[i].get("ZP_RS_CUSTOMID").toString();
			loginname  = UserUtil.getUserNameForZUID(zuid);
			// The mail address comes from the user id, not from the batch payload.
			String emailid=UserUtil.getEmailIdForZUID(zuid);
	  		logger.info("zuid:::"+zuid);
			UserAPIKeyBean uBean = (UserAPIKeyBean)BeanUtil.lookup("UserAPIKeyBean","Public");
			AdminAPIKeyBean aBean = (AdminAPIKeyBean)BeanUtil.lookup("AdminAPIKeyBean","Public");
       	    Hashtable apikeydet = uBean.getApiKeyInfo(zuid);
       	    String apikeyid = apikeydet.get("ApikeyId").toString();                  
       	    String SecretKey = apikeydet.get("SecretKey").toString();
       	    String Company = apikeydet.get("Company").toString();
       	    String Apikey = apikeydet.get("Apikey").toString();
       	    // After the public lookup yields the key id, the user, plan and service beans are
       	    // re-looked up for that key.
       	    uBean = (UserAPIKeyBean)BeanUtil.lookup("UserAPIKeyBean",apikeyid);
       	    PlanBean pBean = (PlanBean)BeanUtil.lookup("PlanBean",apikeyid);
       		ServiceAPIKeyBean sBean = (ServiceAPIKeyBean)BeanUtil.lookup("ServiceAPIKeyBean",apikeyid);	
       		Hashtable oldplandet = pBean.getPlanUsedByUser(); 
       		// Zero-user plan details are fetched and then PRICE is forced to 0, so new_amount is
       		// always 0.0.
       		Hashtable newplandet = GeneralUtils.getPlanDet("sharepoint",0);
       		Properties getProps = new Properties();
		    getProps.put("RPREF", "");
		    getProps.put("RESPMSG", "Approved");
		    getProps.put("RESULT", "0");
	        getProps.put("PROFILEID", profileid);
		    Calendar cal1 = Calendar.getInstance();
       		// The outgoing plan is recorded with its old price before the zero-price cancel
       		// transaction is added.
       		uBean.updatePlanChange(oldplandet.toString(),System.currentTimeMillis(),Double.parseDouble(oldplandet.get("PRICE").toString()));
  		    newplandet.put("PRICE",0);    
  		    double new_amount = new Double(newplandet.get("PRICE").toString());
       		// The cast needs the stored ApikeyId to be a Long; any other type throws
       		// ClassCastException and skips the rest of this item.
       		pBean.addMoneyTransaction(newplandet,cal1,getProps,"cancel",new_amount,1,(Long)apikeydet.get("ApikeyId"));
       		uBean.GenerateLicense(Company,emailid,"0",Apikey,apikeyid,SecretKey);
			aBean.disableKey(new Long(apikeyid));	
	  		logger.info("DowngradeSuccess "+i);
	  		// The mail is sent only after the transaction, license and key steps all succeed,
	  		// because any earlier exception skips it.
	  		sendForcedDowngradeMail(emailid,"UTF-8");
	  		}catch(Exception e){
	  			logger.info("Exception ::: "+e);
	  		}
	  	}
  	}

  }
  
  public static void sendForcedDowngradeMail(String emailid,String encodetype)
  {
  	MailUtil mails = new MailUtil();
  	StringBuffer buf = new StringBuffer();
  	buf.append("Hi, \n\n");
  	buf.append("Zoho API has deleted your License.");
  	buf.append("This downgrade has been done by Zoho API automatically as your payment for this month failed.");
  	buf.append("1. Login to  your Zoho API Account.\n\n");
  	buf.append("2.Access http://"+ZohoAPIConstants.ApiInfoProperty.getProperty("serviceurl")+"/sp.do\n\n");
  	buf.append("3.Please select the desired plan and upgrade your account using your existing or new credit card.\n\n");
  	buf.append("Contact support@service.example for further support/queries. \n\n");
  	buf.append("Thanks, \n" );
  	buf.append("The Zoho API Team \n\n");
  	buf.append("--------------------------------------------------------------------------\n");
  	buf.append("PS: This is a System generated email. Please do not reply.");
  	mails.despatch("Deleted License - Zoho Api",emailid,buf.toString(),encodetype);
  }
}
