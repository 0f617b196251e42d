/*
 * Fills an ordered map of account details for one of three sections, selected by the name
 * parameter: organization info ("org"), subscription details ("sub") and, for any other value,
 * ownership details. A user with no API key record is sent to the "register" forward before any
 * per-key bean is looked up. The header, the map and the footer are stored on the request. When
 * the tabDisplay parameter is "plan", plan data is also stored and the request goes to the "plan"
 * forward, or to a separate forward for one special plan. Every other request goes to "success".
 */
package com.adventnet.zohoapi.services;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.zohoapi.bean.PlanBean;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;
import com.adventnet.zohoapi.util.APIDefs;
import com.adventnet.zohoapi.util.GeneralUtils;
import com.adventnet.zohoapi.util.UserUtil;

import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GetAccountDetails extends Action { 

	Logger logger = Logger.getLogger(GetAccountDetails.class.getName());

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
	HttpServletResponse response) throws Exception {
 
	String loginName = UserUtil.getLoginName();
	String zuid = UserUtil.getZuid() + "";
	String name = "org";
	LinkedHashMap compdet = new LinkedHashMap();
	String header              = "OrganizationInfo";

	// name defaults to "org" when the parameter is absent.
	if(request.getParameter("name")!=null){
		name  = request.getParameter("name");
	}

	String tab = "";

	// Any tabDisplay value sets name to "plan". That matches neither "org" nor "sub", so the
	// ownership section is built. Only the value "plan" later turns on the plan branch.
	if(request.getParameter("tabDisplay")!=null){
		tab  = request.getParameter("tabDisplay");
		name = "plan";
	}

	UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean");
	Hashtable apikeydet = uBean.getApiKeyInfo(zuid);
	// An empty info table means the user has no API key record, so registration is shown instead.
	if(apikeydet.isEmpty()){
   
		return mapping.findForward("register");
	}
   
	String apikeyid = apikeydet.get("ApikeyId").toString();
	uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean",apikeyid);
	String footer = "";

	PlanBean pBean = (PlanBean) BeanUtil.lookup("PlanBean",apikeyid);
	// The map is a LinkedHashMap, so the view lists entries in insertion order. Putting a key
	// again replaces its value but keeps its first position.
	if(name.equals("org"))
	{
		LinkedHashMap compdet1 = (LinkedHashMap)uBean.getCompanyDetails();
		logger.info("compdet1 -"+compdet1);

		compdet.put("ZohoAPIKey",apikeydet.get("Apikey"));
		compdet.put("CompanyName",apikeydet.get("Company"));
		compdet.put("Description",apikeydet.get("Description"));
		compdet.put("Usage","Non-Commercial");
		// Usage starts as "Non-Commercial" and is replaced in place only when the stored code
		// equals APIDefs.COMMERCIAL.
		if(Integer.parseInt(apikeydet.get("Usage").toString())==APIDefs.COMMERCIAL){
	    		compdet.put("Usage","Commercial");
		}
   
		// Company details can overwrite the keys put above. The owner and email entries are put
		// afterwards, so they win over any entries with the same keys from the company details.
		compdet.putAll(compdet1);
		header = "OrganizationInfo";
		compdet.put("AccountOwner",loginName);
		compdet.put("EmailAdress", UserUtil.getEMailForUser(loginName));
	}
	else if(name.equals("sub"))
	{
		// This section shows both the API key and the secret key, and then plan billing fields.
		header   = "SubscriptionDetails";
		SimpleDateFormat smd = new SimpleDateFormat("dd - MMM - yyyy");
		Hashtable subscrdet = pBean.getsubScriptionDetails();

		logger.info("subscrdet ::: "+subscrdet);

		Hashtable billingdet = pBean.getPlanUsedByUser();

		compdet.put("ZohoAPIKey",apikeydet.get("Apikey"));
		compdet.put("ZohoSecretKey",apikeydet.get("SecretKey"));

		logger.info("billingdet :"+billingdet);
		logger.info("compdet    :"+compdet.keySet());
		logger.info("apikeydet  :"+apikeydet.keySet());

		// The "Free Partner" plan shows " - " for add-ons and charges and has no UDS entry. Every
		// other plan shows its UDS limit, its add-ons and its price.
		if(billingdet.get("PLAN_NAME").equals("Free Partner"))
		{
	    	// CreatedOn and the payment dates are stored as millisecond timestamps in string form.
	    	// They are parsed to Long and formatted as "dd - MMM - yyyy", for example "05 - Mar -
	    	// 2021" for a value falling on that day.
	    	compdet.put("AccountCreatedOn",smd.format(new Long(apikeydet.get("CreatedOn").toString())));
	    	compdet.put("YourCurrentPlan",billingdet.get("PLAN_NAME"));
	    	compdet.put("Add-Ons"," - ");
	    	compdet.put("FixedMonthlyCharges"," - ");
	    	compdet.put("PlanSubscribedOn",smd.format(new Long(subscrdet.get("LASTPAYMENTDATE").toString())));
	    	compdet.put("PlanEndsOn",smd.format(new Long(subscrdet.get("NEXTPAYMENTDATE").toString())));
		}
		else
		{
	    	compdet.put("AccountCreatedOn",smd.format(new Long(apikeydet.get("CreatedOn").toString())));
	    	compdet.put("YourCurrentPlan",billingdet.get("PLAN_NAME"));
	    	compdet.put("UDS",billingdet.get("UDSLIMIT"));
	    	compdet.put("Add-Ons",GeneralUtils.getAllAddonFromLicenseDetails(billingdet));
	    	compdet.put("FixedMonthlyCharges",billingdet.get("PRICE"));
	    	compdet.put("PlanSubscribedOn",smd.format(new Long(subscrdet.get("LASTPAYMENTDATE").toString())));
	    	compdet.put("PlanEndsOn",smd.format(new Long(subscrdet.get("NEXTPAYMENTDATE").toString())));
		}
	}
	else
	{
		// This section is also used when name is "plan". It is the only section with a footer,
		// "ChangeOwner".
		compdet.put("AccountOwner",loginName);
		compdet.put("EmailAdress", UserUtil.getEMailForUser(loginName));
		header = "OwnershipDetails";
		footer = "ChangeOwner";
	}

	// These attributes are set before the plan branch, so the plan views receive them too.
	request.setAttribute("header",header);
	request.setAttribute("det",compdet);
	logger.info("resultcompdet :" +compdet.keySet());
	request.setAttribute("footer",footer);

    //Hashtable to get the Subscription Details for the user

	if(tab.equals("plan"))
	{
		Hashtable plandet = pBean.getsubScriptionDetails();
		logger.log(Level.INFO,"111111111111111111111"+plandet);

		int plan =0;

		// Plan names map to codes, ignoring case: Level1A to Level3A give 1 to 3, and Level1B to
		// Level3B give 4 to 6. An empty table, or a name matching nothing, leaves the code at 0.
		if(plandet.isEmpty()){
	   		plan =0;
		}
		else if(plandet.get("PLAN_NAME").toString().equalsIgnoreCase("Level1A")){
	       		plan =1;
		}
		else if(plandet.get("PLAN_NAME").toString().equalsIgnoreCase("Level2A")){
	   		plan =2;
		}
		else if(plandet.get("PLAN_NAME").toString().equalsIgnoreCase("Level3A")){
	  	 	plan =3;
		}
		else if(plandet.get("PLAN_NAME").toString().equalsIgnoreCase("Level1B")){
	       		plan =4;
		}
		else if(plandet.get("PLAN_NAME").toString().equalsIgnoreCase("Level2B")){
	   		plan =5;
		}
		else if(plandet.get("PLAN_NAME").toString().equalsIgnoreCase("Level3B")){
	    		plan =6;
		}
		else if(plandet.get("PLAN_NAME").toString().equalsIgnoreCase("SharePoint")){
	    		// The special plan forwards early with only its price and subscription period. The
	    		// casts require these values to be stored as Double and Integer.
	    		request.setAttribute("PRICE",(Double)plandet.get("PRICE"));
		        request.setAttribute("SUBSCRIPTIONPERIOD",(Integer)plandet.get("SUBSCRIPTIONPERIOD"));
			return mapping.findForward("sharepoint");
		}
     
		request.setAttribute("plan",plan);
		// Add-ons are stored separated by "::", and each separator becomes one space. For example,
		// "A::B" becomes "A B".
		request.setAttribute("Addons",plandet.get("ADD-ON").toString().replaceAll("::"," "));
	 
		return mapping.findForward("plan");
	}

	return mapping.findForward("success");
	}
}
