/*
 * Builds the dashboard for the logged-in user's API key. Users without a login go to the login
 * page and users without a key go to key generation. Otherwise the company details, key info and
 * plan billing details are gathered into request attributes for the dashboard view. The plan,
 * service and user beans are all looked up by the same key id. A non-SharePoint plan with a
 * payment profile diverts to an error dashboard, and a SharePoint plan with users swaps in the
 * service bean's billing details.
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

public class SharePointHome extends Action
{
	Logger logger = Logger.getLogger(SharePointHome.class.getName());
	public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response) throws Exception
	{
		String loginName=UserUtil.getLoginName();
		String zuid = UserUtil.getZuid()+"";
		// The login check comes before any bean lookup, so a request without a login reads no key
		// data.
		if(loginName==null)
			return mapping.findForward("loginPage");
		logger.log(Level.INFO, "zuid is "+zuid);
		UserAPIKeyBean uBean= (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean");
		Hashtable apikeydet = uBean.getApiKeyInfo(zuid);
		// An empty key-info table means no key exists yet for this ZUID.
		if(apikeydet.isEmpty())
		{
			return mapping.findForward("keygeneration" );
		}
		logger.log(Level.INFO, "apikey id is"+apikeydet);  
		String apikeyid = apikeydet.get("ApikeyId").toString();
		uBean = ((UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean",apikeyid));
			
		Map compdet = uBean.getCompanyDetails();
		logger.log(Level.INFO, compdet+"");
		ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean",apikeyid);
        PlanBean pBean=(PlanBean)BeanUtil.lookup("PlanBean",apikeyid);
        
        Calendar cal = Calendar.getInstance();
        int year = 1;
        logger.log(Level.INFO, "year is "+year);
        // Calendar months start at 0, so month runs from 1 for January to 12 for December.
        int month = cal.get(Calendar.MONTH)+1;
        
        if(month==0)
        {
        	cal.add(Calendar.MONTH, 11);
			cal.add(Calendar.YEAR, -1);
        }
        
		else
			cal.add(Calendar.MONTH, -1);
        logger.log(Level.INFO, "Month is "+month+"Year is "+cal.get(Calendar.YEAR));
        
        Hashtable billingdet = pBean.getPlanUsedByUser();
        logger.info("billingdet"+billingdet);
        // Non-SharePoint plans that already have a payment profile go to the error dashboard
        String profileid = pBean.getProfileId();
        // The plan name is compared without regard to case. For example, any non-SharePoint plan
        // with a non-empty profile id makes both flags true and goes to the error dashboard. A
        // SharePoint plan or an empty profile id stays on the normal path.
        boolean userStatus = billingdet.get("PLAN_NAME").toString().equalsIgnoreCase("SharePoint")?false:true;
        boolean paymentStatus = profileid.equals("")?false:true;
        if(userStatus & paymentStatus)
        {
           return mapping.findForward("errordashboard");
        }
         
        // SharePoint plans with users take their billing details from the service bean
	    if(billingdet.get("PLAN_NAME").toString().equalsIgnoreCase("SharePoint")&& new Integer(billingdet.get("NUMBER_OF_USERS").toString()).intValue()>0){
		   logger.info("TESTING Sharepoint user"+billingdet.get("PLAN_NAME").toString());
		   billingdet = sBean.getBillingDetails();

	    }
      
        logger.log(Level.INFO, billingdet+"");
		// The dashboard view reads these three attributes by name.
		request.setAttribute("compdetails",compdet);
		request.setAttribute("apikeydetails",apikeydet);
		request.setAttribute("billingdetails",billingdet);
		return mapping.findForward("dashboard");

	}

}
