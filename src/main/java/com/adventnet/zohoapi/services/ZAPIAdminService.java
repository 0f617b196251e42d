/*
 * Struts action that runs one of four admin operations, chosen by the case-insensitive "name"
 * request parameter: report a plan's UDS limit, change an account's plan or add an add-on, view or
 * edit an API key's details, and raise or lower an account's UDS count. Each account branch first
 * resolves the key's info through a UserAPIKeyBean and then looks up PlanBean, ServiceAPIKeyBean
 * or AdminAPIKeyBean with the key id. Without action=doupdate a branch only puts "planused",
 * "apikeydet" and "ShowDetails" into the request for the view; with it, the branch writes changes
 * and reports through the "info" attribute. Failed checks set "valid" to false with a message, and
 * each branch forwards to its own mapping.
 */
package com.adventnet.zohoapi.services;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.zohoapi.bean.AdminAPIKeyBean;
import com.adventnet.zohoapi.bean.PlanBean;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;
import com.adventnet.zohoapi.util.APIDefs;
import com.adventnet.zohoapi.util.GeneralUtils;
import com.adventnet.zohoapi.util.LocaleInformation;
import com.adventnet.zohoapi.util.MailUtil;
import com.adventnet.zohoapi.util.UserUtil;
import com.adventnet.zohoapi.util.ZohoAPIConstants;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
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

public class ZAPIAdminService extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception
			{
		Logger logger = Logger.getLogger(ZAPIAdminService.class.getName());
		logger.info("Inside ZAPIAdminService");
		String name = request.getParameter("name");
		if( name.equalsIgnoreCase("getUDS") ){
			String plan = request.getParameter("plan");
			// A user count of 0 is passed because only the plan's base UDSLIMIT is needed here.
			Hashtable plandet = GeneralUtils.getPlanDet(plan, 0);
			PrintWriter out = response.getWriter();
			// The limit is written as plain text, and returning null tells Struts the response is
			// already complete, so no forward runs.
			out.write(plandet.get("UDSLIMIT").toString());
	        return null;
		}
		else if (name.equalsIgnoreCase("admin_plan_change")) 
		{
			//first check valid emailid, if yes get apikeyid, plan info
			String emailid = ""; 
			if (request.getParameter("emailid")!= null) {
				emailid = request.getParameter("emailid").trim() ;
			}
			
			if( (emailid != null) && (!emailid.equals("")) ) {
				
				// An empty ZUID means no user is registered for the email, which the else branch
				// at the end reports.
				String zuid = UserUtil.getZuidForEmailId(emailid);
				logger.info("zuid"+zuid+"zuid");
				if ( !zuid.equals("") )
				{
					UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean", "Public");
					Hashtable apikeydet = uBean.getApiKeyInfo(zuid);
					
					// With no "valid" entry for the plain ZUID, the key is looked up again under
					// the composite "Username=...::Emailid=..." form, the same form the edit
					// branch later parses with "::" and the last "=".
					if(apikeydet.get("valid") == null) {
					    logger.info("apikeydet null for zuid "+zuid);
						String usr = UserUtil.getUserNameForZUID(zuid);
						String new_zuid = "Username=" + usr + "::Emailid=" + emailid ;
					    logger.info("new_zuid "+new_zuid);
						apikeydet = uBean.getApiKeyInfo(new_zuid);
					}
					
					// Only keys whose "valid" value parses to APIDefs.ACTIVE go on; a missing
					// entry or any other status gives "Account InActive".
					if (apikeydet.get("valid") != null && Integer.parseInt(apikeydet.get("valid").toString()) == APIDefs.ACTIVE)
					{
						String apikeyid = apikeydet.get("ApikeyId").toString();
						PlanBean pBean = (PlanBean) BeanUtil.lookup("PlanBean", apikeyid);
						
						ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean", apikeyid);
						// uBean is replaced by a lookup with the key id, so updatePlanChange at
						// the end acts through the bean for this key rather than the "Public" one.
						uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean", apikeyid);
						// planused is read before any change, so updatePlanChange later receives
						// the old plan text and old PRICE.
						Hashtable planused = pBean.getPlanUsedByUser();
						
						String action = "";
						if (request.getParameter("action")!= null)
							action = request.getParameter("action");
						
						// Any action other than "doupdate", including a missing one, only shows
						// the current plan.
						if(!(action.equalsIgnoreCase("doupdate"))) {
							// Just Show Details of default plan
							apikeydet.put("emailid",emailid);
							request.setAttribute("planused", planused);
							request.setAttribute("apikeydet", apikeydet);
							
							request.setAttribute("ShowDetails", true);
						} 
						else {
							//Take over the account and change its plan by Power-admin
							String profileid = request.getParameter("profileid");
							String amount = request.getParameter("amount");
							String pdate = request.getParameter("pdate");
							DateFormat formatter ; 
							Date date ; 
							formatter = new SimpleDateFormat("dd/MM/yyyy");
							// pdate must be in dd/MM/yyyy form; a ParseException propagates out of
							// execute, and nothing has been changed by then.
							date = formatter.parse(pdate); 
							Calendar cal1 = Calendar.getInstance();
							cal1.setTime(date);
							String addon = "";
							String plan = "";
							// These fixed values (RESULT "0", RESPMSG "Approved", empty RPREF,
							// request PROFILEID) take the place of a payment response and are
							// passed to addBillingDetails or addMoneyTransactionSchedule.
							Properties getProps = new Properties();
							getProps.put("RPREF","");
							getProps.put("RESPMSG","Approved");
							getProps.put("RESULT","0");
							getProps.put("PROFILEID",profileid);
							// Without a "plan" parameter only an add-on is applied to the current
							// plan; with one, the whole plan is replaced.
							if (request.getParameter("plan") == null) {
								//update uds based on the addon plan choosed
								addon = request.getParameter("addon");
								int uds_count = 0;
								double addon_amount = 0;
								Hashtable addon_details = GeneralUtils.getAddonDet(addon);
								uds_count = Integer.parseInt(addon_details.get("UDS").toString());
								addon_amount = new Double(addon_details.get("AMOUNT").toString());
								logger.info("addon_details :::"+addon_details);
								planused.get("PLAN_NAME").toString();
								Hashtable plantext = pBean.getPlanUsedByUser();
								plantext = GeneralUtils.addExtraAddonToLicenseDetails(plantext,addon_details);
								int uds = Integer.parseInt(pBean.getUdsLimit());
								// The add-on's UDS gets 10% more using integer division, then adds
								// to the current limit: add-on 1000 and limit 5000 give 1000 + 100
								// = 1100 and a new limit of 6100.
								uds_count = uds_count + (uds_count*10/100);
								int new_uds = uds + uds_count;
								long nextpaydate = -1;
								String result = pBean.updateUDSPaymentDetails(plantext, new_uds, nextpaydate, apikeyid);
								// Billing is recorded with the add-on amount and the pdate time
								// whatever updateUDSPaymentDetails returned.
								sBean.addBillingDetails(addon_amount, addon_details, getProps.getProperty("RPREF"), getProps.getProperty("RESPMSG"), new Integer(getProps.getProperty("RESULT")),cal1.getTimeInMillis());
								// updateUDSPaymentDetails reports success as the string "1"; any
								// other value is shown as a failure.
								if( result.equals("1") )
									request.setAttribute("info", "Update Success");
								else
									request.setAttribute("info", "Update Failed");
							}
							else {
								plan =request.getParameter("plan");
								String addon_plan = request.getParameter("addon");
								// "sub" is a number of months; it moves the payment date forward
								// and multiplies every UDS figure below.
								int subscription = Integer.parseInt(request.getParameter("sub").toString());
								
								//updating payment date as plan has changed
								cal1.add(Calendar.MONTH,subscription);
								
								double price = new Double(amount);
								long ApikeyId = new Long(apikeyid);
								Hashtable plandet = new Hashtable();
								int user=0;
								int uds = 0;
								int maxuds = 0;
								// For "PerUser", user_uds is a user count that picks the plan's
								// per-month UDSLIMIT; for other plans user_uds is itself the
								// per-month UDS. Example: UDSLIMIT 500 and sub 12 give uds 6000
								// and maxuds 6000 + 600 = 6600.
								if(plan.equals("PerUser")) {
									logger.info("plan is peruser");
									user = Integer.parseInt(request.getParameter("user_uds").toString());
									plandet = GeneralUtils.getPlanDet(plan, user);	
									uds = Integer.parseInt(plandet.get("UDSLIMIT").toString());
									uds = uds * subscription;
									maxuds = uds + ( (uds*10)/100 );
									plandet.put("UDSLIMIT",uds+"");
									plandet.put("MAXUDSLIMIT",maxuds+"");
								}
								else{
									uds = Integer.parseInt(request.getParameter("user_uds").toString());
									plandet = GeneralUtils.getPlanDet(plan, 0);
									
									uds = uds * subscription;
									maxuds = uds + ( (uds*10)/100 );
									plandet.put("UDSLIMIT",uds+"");
									plandet.put("MAXUDSLIMIT",maxuds+"");
								}
								
								// new_uds stays 0 without an add-on and is only used when an
								// add-on is given.
								int new_uds = 0;
								//adding the addon plan to additional UDS 
								if(addon_plan != null) {
									Hashtable addon_details = GeneralUtils.getAddonDet(addon_plan);
									logger.info("addon_details :"+addon_details);
									plandet.put("ADD-ON",((String)addon_details.get("ADDON_NAME")).toString());
									int addon_uds = Integer.parseInt(addon_details.get("UDS").toString());
									addon_uds = addon_uds * subscription;
									// The add-on's UDS is scaled by months, given 10% more, then
									// added to maxuds: add-on 200, sub 12, maxuds 6600 give 2400 +
									// 240 + 6600 = 9240.
									new_uds = maxuds+(addon_uds+((addon_uds*10)/100));
								}
								// For "Free Partner" the profile id already stored for the key
								// replaces the one from the request.
								if (plan.equals("Free Partner")) {
									getProps.put("PROFILEID",pBean.getProfileId());
								}
								
								plandet.put("PRICE", amount);
								plandet = pBean.updateLicenseTextInNewPlan(plandet);
								int schtype = 0;
								// The schedule type comes from PLAN_NAME as returned by
								// updateLicenseTextInNewPlan, with 1 for "Free Partner" and 0
								// otherwise.
								if(plandet.get("PLAN_NAME").toString().equalsIgnoreCase("Free Partner"))
									schtype = 1;
								
								
								// The old plan text and price are recorded with the new payment
								// date before the new schedule is added.
								uBean.updatePlanChange(planused.toString(),cal1.getTimeInMillis(),new Double(planused.get("PRICE").toString())); 
								String result = pBean.addMoneyTransactionSchedule( plandet, cal1, getProps, price, subscription, schtype, ApikeyId );
								
								
								//update UDS
								if(addon_plan != null) {
									// The add-on's UDS total is written after the schedule, using
									// the plandet returned by updateLicenseTextInNewPlan.
									long nextpaydate = -1;
									pBean.updateUDSPaymentDetails(plandet, new_uds, nextpaydate, apikeyid);
								}
								
								// The view gets whatever string addMoneyTransactionSchedule
								// returns.
								request.setAttribute("info", result);
							}
						}
						
					}
					else {
					    logger.info("Account InActive");
						request.setAttribute("valid", false);
						request.setAttribute("info", "Account InActive for this email");
					}
				} 
				else {
					logger.info("user not registered for given id");
					request.setAttribute("valid", false);
					request.setAttribute("info", "EmailId UnRegistered");
				}
			} 
			else {
				request.setAttribute("valid", false);
				request.setAttribute("info", "EmailId Empty");
			}
			// All outcomes of the plan change, success or error, share one forward and differ only
			// in request attributes.
			return mapping.findForward("planchange_success");
		}
		else if (name.equalsIgnoreCase("admin_editkeydetails")) {
			logger.info("inside admin_editkeydetails");
			String apikey = "";
			String emailid = "";
			
			UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean", "Public");
			Hashtable apikeydet = new Hashtable();
			// apikey and emailid may both be sent; the email lookup runs second and, when it finds
			// a ZUID, replaces the details found by key.
			if( request.getParameter("apikey") != null ) {
				logger.info("get details by apikey");
				apikey = request.getParameter("apikey").trim();
				logger.info("get details by apikey");
				if( (apikey == null) || (apikey.equals("")) ) {
				    logger.info("apikey empty");
					request.setAttribute("valid", false);
					request.setAttribute("info", "APIkey Empty");
					return mapping.findForward("admin_editkeydetails");
				}
				apikeydet = uBean.getUserApiKeyInfo(apikey);
				String EmailID = "";
				if( apikeydet.get("Zuid") != null ) {
					String Zuid = apikeydet.get("Zuid").toString();
					// A composite ZUID carries the email after its last "="; a plain ZUID is
					// resolved to an email through UserUtil.
					if( Zuid.indexOf("::") != -1 ){
						EmailID = Zuid.substring( Zuid.lastIndexOf("=")+1,Zuid.length() );
					}
					else
						EmailID = UserUtil.getEmailIdForZUID(Zuid);
				}
				
				apikeydet.put("emailid",EmailID);	
			}
			if( request.getParameter("emailid") != null ) {
				logger.info("get details by emailid");
				emailid = request.getParameter("emailid").trim(); 
				if( (emailid == null) || (emailid.equals("")) ){
				    logger.info("emailid empty");
					request.setAttribute("valid", false) ;
					request.setAttribute("info", "EmailID Empty");
					return mapping.findForward("admin_editkeydetails");
				}
				String zuid = UserUtil.getZuidForEmailId(emailid);
				logger.info("zuid"+zuid+"zuid");
				// With an unknown email apikeydet keeps its earlier contents, which are empty
				// unless an apikey was also given.
				if ( !zuid.equals("") ) {
					apikeydet = uBean.getApiKeyInfo(zuid);
					apikeydet.put("emailid",emailid);
					apikeydet.put("Zuid",zuid);
				}
			}
		    logger.info("apikeydet "+apikeydet);
			// ApikeyId is the only test of whether a key was found; without it the page shows "No
			// Details Available".
			if (apikeydet.get("ApikeyId") != null) {
				String apikeyid = apikeydet.get("ApikeyId").toString();
				AdminAPIKeyBean aBean = (AdminAPIKeyBean) BeanUtil.lookup("AdminAPIKeyBean");
				PlanBean pBean = (PlanBean) BeanUtil.lookup("PlanBean", apikeyid);
				ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean", apikeyid);
				Hashtable planused = pBean.getPlanUsedByUser();
				Hashtable dates = sBean.getPaymentDates();
				// Both payment dates must be present in the ServiceAPIKeyBean result, because
				// toString is called on each.
				planused.put("LAST_PAYMENT_DATE", dates.get("LAST_PAYMENT_DATE").toString());
				planused.put("NEXT_PAYMENT_DATE", dates.get("NEXT_PAYMENT_DATE").toString());
			    logger.info("planused "+planused);
				
				String action = "";
				if (request.getParameter("action")!= null)
					action = request.getParameter("action");
				
				if(!(action.equalsIgnoreCase("doupdate"))) {
				    logger.info("in getDetails scope");
					request.setAttribute("planused", planused);
					request.setAttribute("apikeydet", apikeydet);			
					request.setAttribute("ShowDetails", true);
				} 
				else {
				    logger.info("in do_update scope");
					String opr = "";
					if(request.getParameter("opr") != null)
						opr = request.getParameter("opr");
					// The opr checks are separate ifs, but their values differ, so at most one
					// runs; an unknown opr changes nothing and sets no "info".
					if(opr.equalsIgnoreCase("MonitoringMode")) {
					    logger.info("in update MonitoringMode");
						int monitoring_mode = Integer.parseInt(request.getParameter("monitoring_mode").toString());
						pBean.changeMonitoringMode(monitoring_mode);
					    logger.info("mm success");
						request.setAttribute("info", "Update Success");
					}
					if(opr.equalsIgnoreCase("UpdateZUID")) {
					    logger.info("in UpdateZUID");
						String zuid = apikeydet.get("Zuid").toString();
						// Only composite ZUIDs can be moved: the email after the last "=" is
						// resolved to a registered ZUID, which becomes the key's owner.
						if( zuid.indexOf("::") == -1 )
						{
							logger.info("zuid not of username::emailid format");
							request.setAttribute("info", "Update Failed - Check logs");
						}
						else {
							String id_zuid = zuid.substring( zuid.lastIndexOf("=")+1,zuid.length() );
							String iam_zuid = UserUtil.getZuidForEmailId(id_zuid);
						    logger.info("iam_zuid for id "+id_zuid+" is ::: "+iam_zuid );
							if( (iam_zuid != null) && (!iam_zuid.equals("")) ){
								uBean.changeOwner(iam_zuid, apikeyid);
							    logger.info("UpdateZUID success");
								request.setAttribute("info", "Update Success");
							} else {
							    logger.info("UpdateZUID Failed");
								request.setAttribute("info", "Update Failed");
							}
						}
					}
					if(opr.equalsIgnoreCase("SubscriptionDate")) {
					    logger.info("in update SubscriptionDate");
						String pdate = request.getParameter("lastpdate");
						DateFormat formatter ; 
						Date lastpdate ; 
						formatter = new SimpleDateFormat("dd/MM/yyyy");
						// Both dates use dd/MM/yyyy and are passed to updatePayment as epoch
						// milliseconds.
						lastpdate = formatter.parse(pdate); 
					
						pdate = request.getParameter("nextpdate");
						Date nextpdate = formatter.parse(pdate);
					    logger.info("lastpdate "+lastpdate+ " nextpdate "+nextpdate);
						pBean.updatePayment(lastpdate.getTime(),nextpdate.getTime());
						request.setAttribute("info", "Update Success");
						
					}
					if(opr.equalsIgnoreCase("Enable/Disable")) {
					    logger.info("in disable key"+" "+"doUpdate scope");
						String operation = request.getParameter("operation").toString();
						
						// An "operation" value other than enable or disable does nothing and sets
						// no "info".
						if(operation.equalsIgnoreCase("disable")){
							boolean result = aBean.disableKey(new Long(apikeyid));
							if(result)
								request.setAttribute("info", "Update Success");
							else
								request.setAttribute("info", "Error KeyAlreadyDisabled");
						}else if(operation.equalsIgnoreCase("enable")){
							boolean result = aBean.enableKey(new Long(apikeyid));
							if(result)
								request.setAttribute("info", "Update Success");
							else
								request.setAttribute("info", "Error KeyAlreadyEnabled");
						}					
						
					}
					if(opr.equalsIgnoreCase("RegenAPIKey")) {
					    logger.info("REGENERATE");
						String company = apikeydet.get("Company").toString();
						String zuid  = apikeydet.get("Zuid").toString();
						int type = 0;
						
						// updateAPIKey returns the key id to use afterwards, or null when
						// regeneration failed.
						apikeyid = uBean.updateAPIKey(apikeyid,zuid,company,type);
						if(apikeyid == null) {
							request.setAttribute("info", "Error RegenAPIKey Failed");
						} else {
							String emailId = UserUtil.getEmailIdForZUID(zuid);
							MailUtil mutil = new MailUtil();
							// Key info is fetched again by ZUID to get the new Apikey string for
							// the mail and the page.
							Hashtable new_apikeydet = uBean.getApiKeyInfo(zuid);
							new_apikeydet.put("emailid",emailId);
							
							Locale userLocale = request.getLocale();
							// The subject and footer come from the email properties chosen by the
							// browser locale, while the mail itself is sent with "en".
							Properties emailProp = LocaleInformation.getEmailPropertyFile(userLocale);

							String subject = emailProp.getProperty("APIKEY_MSG1");
							String content = "<html><body>";
							content = content+"Dear Team,";			
							content = content+"<br/><br/>New APIKey ReGenerated for emailid - "+emailId;
							content = content + "<br/><br/><pre><h3><font style='color:red'>       New APIKey "+"&nbsp;&nbsp;- &nbsp;&nbsp;"+new_apikeydet.get("Apikey").toString()+ "</font></h3></pre>";
							content = content + emailProp.getProperty("EMAILFOOTERHTML");		
							content += "</body></html>";
							// The notice goes to the addresses in PwrAdminEmailIds, sent from the
							// NoReplyMail address.
							String ToEmailid = ZohoAPIConstants.ApiInfoProperty.getProperty("PwrAdminEmailIds"); 
							String fromContact = ZohoAPIConstants.ApiInfoProperty.getProperty("NoReplyMail");
							mutil.despatch(subject,ToEmailid,content,"text/html",fromContact,"en"); 
							
							request.setAttribute("info", "RegenAPIKey Success");
							request.setAttribute("planused", planused);
							request.setAttribute("apikeydet", new_apikeydet);			
							request.setAttribute("ShowDetails", true);
						}
					}
				}
				
			} 
			else {
				request.setAttribute("valid", false);
				request.setAttribute("info", "No Details Available");
			}

			return mapping.findForward("admin_editkeydetails");
		}
		else if (name.equalsIgnoreCase("admin_uds_update")) {
			logger.info("in admin_uds_update");
			String apikey = "";
			if( request.getParameter("apikey") != null )
				apikey = request.getParameter("apikey").trim();
 
			// An empty or missing apikey skips the key lookup and gives "APIkey Empty".
			UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean");
			if( (apikey != null) && (!apikey.equals("")) ) {
				Hashtable apikeydet = uBean.getUserApiKeyInfo(apikey);
				
				// An empty map means the key is unknown; otherwise its "valid" entry must be
				// present and equal APIDefs.ACTIVE.
				if (!apikeydet.isEmpty() && Integer.parseInt(apikeydet.get("valid").toString()) == APIDefs.ACTIVE)
				{
					String apikeyid = apikeydet.get("ApikeyId").toString();
					PlanBean pBean = (PlanBean) BeanUtil.lookup("PlanBean", apikeyid);
					Hashtable planused = pBean.getPlanUsedByUser();
					
					String action = "";
					if (request.getParameter("action")!= null)
						action = request.getParameter("action");
					
					if(!(action.equalsIgnoreCase("doupdate"))) {
						logger.info("in getDetails scope");
						// Just Show Details of default plan
						request.setAttribute("planused", planused);
						request.setAttribute("apikeydet", apikeydet);
						
						request.setAttribute("ShowDetails", true);
					} 
					else {
					    logger.info("in doUpdate scope");
						int uds_count = Integer.parseInt(request.getParameter("uds_count").toString());
						String opr = request.getParameter("operation").toString();
						planused.get("PLAN_NAME").toString();
						Hashtable plantext = pBean.getPlanUsedByUser();
						int uds = Integer.parseInt(planused.get("UDSLIMIT").toString());
						int max_uds = Integer.parseInt(planused.get("MAXUDSLIMIT").toString());
						int uds_limit = Integer.parseInt(pBean.getUdsLimit());
						if(opr.equalsIgnoreCase("remove"))
							uds_count = uds_count * -1;
						int new_uds = uds+uds_count;
						
						// The limit stored for the key moves by the change in MAXUDSLIMIT: uds
						// 1000, max 1100, limit 1200, add 100 give new_uds 1100, new max 1210 and
						// limit 1200 + 110 = 1310; removing 100 gives 900, 990 and 1090.
						int additional = (new_uds*10)/100;
						int new_max_uds = new_uds + additional;
						int new_uds_limit = uds_limit + (new_max_uds-max_uds);
						
						plantext.put("UDSLIMIT", new_uds+"");
						plantext.put("MAXUDSLIMIT", new_max_uds+"");
						long nextpaydate = -1;
						// The new UDSLIMIT and MAXUDSLIMIT travel in plantext, and the adjusted
						// overall limit is passed separately.
						String result = pBean.updateUDSPaymentDetails(plantext, new_uds_limit, nextpaydate, apikeyid);
						if(result.equals("1")) 
							request.setAttribute("info", "Update Success");
						else
							request.setAttribute("info", "Update Failed");
						
					}
				}
				else {
					request.setAttribute("valid", false) ;
					if (apikeydet.isEmpty())  {
					    logger.info("apikey invalid");
						request.setAttribute("info", "APIkey Invalid") ;
					}
					else {
					    logger.info("apikey InActive");
						request.setAttribute("info", "APIkey InActive") ;
					} 
				}
			}
			else {
				request.setAttribute("valid", false) ;
				request.setAttribute("info", "APIkey Empty") ;
			}
			return mapping.findForward("uds_success");
			
		} 
	    // Reached only when "name" matches none of the four operations.
	    logger.info("exiting ZAPIAdminService");
		return mapping.findForward("success");
			}
}
