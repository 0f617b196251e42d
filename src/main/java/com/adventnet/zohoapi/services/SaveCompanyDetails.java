/*
 * Handles the form that registers a user's API key and saves company contact details. The execute
 * method registers a key for the logged-in user. Unless the nc parameter is present, it then
 * announces the registration to each configured service URL, emails the key and records a lead in
 * CRM through insertAPILeadIntoCRM, which builds its XML with escapeXml. When registration returns
 * no id, the key id already held for the user is fetched instead, and with nc present a one-month
 * Free Partner subscription is stored. Company fields are then saved against the key id, and the
 * plan parameter decides the forward.
 */
package com.adventnet.zohoapi.services;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.zohoapi.bean.PlanBean;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;
import com.adventnet.zohoapi.util.GeneralUtils;
import com.adventnet.zohoapi.util.LocaleInformation;
import com.adventnet.zohoapi.util.MailUtil;
import com.adventnet.zohoapi.util.UserUtil;
import com.adventnet.zohoapi.util.WOHTTPClient;
import com.adventnet.zohoapi.util.ZohoAPIConstants;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SaveCompanyDetails extends Action
{
	Logger logger = Logger.getLogger(SaveCompanyDetails.class.getName());
	public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response) throws Exception
	{
		String loginName=UserUtil.getLoginName();
		String emailid = UserUtil.getLoginEmailID(); 
		// The numeric ZUID is turned into a String by concatenation, because the bean calls below
		// take it as text.
		String zuid = UserUtil.getZuid()+"";
		UserAPIKeyBean uBean = (UserAPIKeyBean)BeanUtil.lookup("UserAPIKeyBean","Public");
		String compname =  request.getParameter("compname");
		Locale userLocale = request.getLocale();
		String address = request.getParameter("address");
		String website = request.getParameter("website");//company web address
		String telephone = request.getParameter("phoneno");
		String fax = request.getParameter("fax");
		String desc=request.getParameter("description");
		String plan=request.getParameter("plan");
		String apikeyid="";
		String reseller_zuid="";
		
		String nc = request.getParameter("nc");
		String sub = request.getParameter("sub");
		String apikey = "";
		// With no plan parameter the key is registered with flag 1 and plan becomes "1", so the
		// action later forwards to success. An explicit plan registers with flag 0 instead.
		if(plan==null)
		{
			apikeyid = uBean.registerAPIKey(zuid, 0,compname,desc,1,reseller_zuid);
			plan ="1";
		}
		else
			apikeyid = uBean.registerAPIKey(zuid, 0,compname,desc,0,reseller_zuid);
		
		// The notification block runs only when registration returned a key id and nc is absent.
		// Any exception inside it is printed, and the action still goes on to save company
		// details.
		if(apikeyid != null && nc == null)
		{
			apikey = uBean.getAPIKeyforZUID(zuid);
			try
			{
				Properties emailProp = LocaleInformation.getEmailPropertyFile(userLocale);
				MailUtil mutil=new MailUtil();
				// The same six names and values are posted to every service and are matched by
				// position, so the two arrays must keep the same order and length.
				String[] names = {"username","emailid","usage","company","description","apikey"}; //No I18N 
				String[] values = {loginName,emailid,"1",compname,desc,apikey};
				WOHTTPClient wo = new WOHTTPClient();
				// The apiserviceurl property holds a comma-separated list. For example, "a,b"
				// yields two posts, one per URL, in list order.
				String[] services = ZohoAPIConstants.ApiInfoProperty.getProperty("apiserviceurl").split(",");
				if(services != null)
				{
					int len = services.length;
					for (int i = 0; i < len; i++) {
						String service = services[i];
						wo.formpost(service, names, values);
					}
				}
				if(apikey!=null)
				{
					String subject=emailProp.getProperty("WelcomeNoteforZohoAPIRegisteredUsers");
					String contentStr="";
					String userStr = "<span style=\"font-weight: bold;\">"+loginName+"</span>";
					contentStr=emailProp.getProperty("DearUser");
					contentStr+="<br/><br />"+emailProp.getProperty("EmailContentForZohoAPIRegisteredUsers1");
					contentStr+="<br/>";
					contentStr+="<br /><tdiv /><table rules=all frame=box cellpadding=\"7\" border=\"0\" style=border-style: solid; border-width: 0pt; width: 491px; height: 34px; background-image: none; float: none; text-align: left; vertical-align: top;>";
					contentStr+="<tbody><tr style=border-style: solid; border-width: 0pt; background-image: none; text-align: left; vertical-align: top;>";
					contentStr+="<td style=width: 100%; background-color: rgb(255, 255, 204);><span style=font-weight: bold;><span style=font-style: italic;>"+apikey+"</span></span>";
					contentStr+="<br /></td></tr></tbody></table><br /><span style=background-color: rgb(204, 204, 204);></span>";
					String siteURL = ZohoAPIConstants.ApiInfoProperty.getProperty("apiwikiurl");
					contentStr+=emailProp.getProperty("EmailContentForZohoAPIRegisteredUsers2")+" <a href='"+siteURL+"'>"+ siteURL +"</a>. "+emailProp.getProperty("EmailContentForZohoAPIRegisteredUsers3");
					contentStr+="<br /><br />"+emailProp.getProperty("EmailContentForZohoAPIRegisteredUsers4")+"<br />";
					contentStr+="<br />"+emailProp.getProperty("Bestregards")+"<br />"+emailProp.getProperty("TeamZoho");
					contentStr+="<br/><br/>---------------------------------------------------------------------------------------------<br/>"+emailProp.getProperty("EMAILFOOTERHTML");
					// The localized greeting is expected to contain $USER, and replaceFirst swaps
					// only its first occurrence for the bolded login name. The dollar sign is
					// escaped because the first argument is a regular expression.
					contentStr=contentStr.replaceFirst("\\$USER", userStr);
					String sender = emailProp.getProperty("NoReplyMail");
					// Mail is sent as HTML from the localized no-reply address, in the language of
					// the request locale.
					mutil.despatch(subject,emailid,contentStr,"text/html",sender,request.getLocale().getLanguage()); //No I18n

				}
				StringBuffer sb=new StringBuffer();
				if(apikey!=null)
				{
					// The CRM lead is created only when a key string was found. The paragraphs
					// built in sb hold the localized key message, or a fallback message that
					// includes the user's email id.
					insertAPILeadIntoCRM(loginName,emailid,"1",compname,desc);
					sb.append("<p>"+emailProp.getProperty("APIKEY_MSG1")+":</p><br><p><strong>"+apikey+"</strong></p><br>");
					sb.append("<span class='infotext'>"+emailProp.getProperty("APIKEY_MSG2")+"</span><br>");
					sb.append("<span class='infomsg'>"+emailProp.getProperty("APIKEY_MSG3")+"</span>");
				}
				else
				{
					sb.append("<p>"+emailProp.getProperty("APIKEY_MSG4")+"</p><br>");
					sb.append("<span class='infotext'>"+emailProp.getProperty("APIKEY_MSG5")+"</span><br>");
					sb.append("<span class='infomsg'>email id : "+emailid+"</span>");
				}
			}catch(Exception e){e.printStackTrace();}
		}
		// When registration returned null, the key id already held for this ZUID is read from the
		// service bean, so the plan and company steps below still have an id.
		if(apikeyid == null){
			ServiceAPIKeyBean sBean = (ServiceAPIKeyBean)BeanUtil.lookup("ServiceAPIKeyBean","Public");	
			apikeyid = sBean.getAPIKeyIdFromZUID(zuid);
			logger.info("Test added"+apikeyid);
		}
		
		if (nc != null){
			PlanBean pBean=(PlanBean)BeanUtil.lookup("PlanBean", apikeyid);
			java.util.Calendar cal=java.util.Calendar.getInstance();
			// The subscription time is one calendar month from now. Calendar clamps the day, so a
			// request on 31 January lands on the last day of February.
			cal.add(cal.MONTH, 1);
			Hashtable newplandet = GeneralUtils.getPlanDet("Free Partner", 0);
			// Records a zero-amount subscription with the Free Partner plan details, using the
			// current time and the one-month-later time, for the key id parsed as a Long.
			pBean.storeSubscriptionDetails(new Double("0.0"), System.currentTimeMillis(), new Long("-1"), cal.getTimeInMillis(), System.currentTimeMillis(), newplandet, "", 0, 1, new Long(apikeyid));
			
		}
		// The bean is looked up again, keyed by the key id, so that addCompanyDetails writes to
		// that key's record rather than to the unkeyed bean used for registration.
		UserAPIKeyBean uBean1 = (UserAPIKeyBean)BeanUtil.lookup("UserAPIKeyBean", apikeyid); 
		uBean1.addCompanyDetails(telephone, website,address, fax);
		// Plan "0" returns null, which tells Struts that no forward follows. Any other value
		// forwards to success, including the "1" that replaced a missing plan parameter above.
		if(!plan.equals("0"))
		{
			return mapping.findForward("success");
		}
		else
		{
			return null;
		}
	}
	/**
	 * Creates a lead from the user's name, email, usage, company and description. The fields are
	 * escaped into one Leads row and posted as form data with the CRM API key and login name read
	 * from the API properties. The raw response is logged as text decoded with the platform
	 * charset.
	 */
	public void insertAPILeadIntoCRM(String loginName,String email,String usageStr,String compname,String desc) throws Exception	
	{
		String apikey = ZohoAPIConstants.ApiInfoProperty.getProperty("crmapikey"); //No I18n
		String loginNameForCrm = ZohoAPIConstants.ApiInfoProperty.getProperty("crmloginname");
		String xmlData = "<Leads><row no='1'><fieldlabel value='Last Name'>"+escapeXml(loginName)+"</fieldlabel>"+"<fieldlabel value='Email'>"+escapeXml(email)+"</fieldlabel>"+"<fieldlabel value='Usage'>"+escapeXml(usageStr)+"</fieldlabel>"+"<fieldlabel value='Company'>"+escapeXml(compname)+"</fieldlabel>"+"<fieldlabel value='How do you use Zoho API?'>"+escapeXml(desc)+"</fieldlabel></row></Leads>"; //No I18n
		String targetURL = ZohoAPIConstants.ApiInfoProperty.getProperty("crmurl");
		String[] names = {"apikey","loginName","xmlData"}; //No I18n
		String[] values = {apikey,loginNameForCrm,xmlData};
		WOHTTPClient wo = new WOHTTPClient();
		byte[] data = wo.formpost(targetURL,names,values);
		logger.log(Level.INFO, "Response from crm"+new String(data));
	}

	// Escapes XML special characters so field values cannot alter the lead document
	private static String escapeXml(String value)
	{
		// String.valueOf turns a null field into the text null, so the lead gets that word instead
		// of the method failing.
		String text = String.valueOf(value);
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// For example, A&B <x> becomes A&amp;B &lt;x&gt;.
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&apos;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

}
