/*
 * Applies an edit from the account details page to the logged-in user's API key and passes the
 * result to the view. The key id comes from the user's key info, and the bean is then fetched
 * again for that id so updates reach that key's record. The action parameter selects between two
 * branches: transferring ownership to another user, resolved through IAM to a ZUID, or updating
 * company contact fields. Both branches fill an ordered map plus header and footer values, which
 * the success view reads.
 */
package com.adventnet.zohoapi.services;

import com.adventnet.iam.IAMProxy;
import com.adventnet.iam.User;
import com.adventnet.iam.UserAPI;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;
import com.adventnet.zohoapi.util.UserUtil;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SaveDetails extends Action{
	Logger logger = Logger.getLogger(SaveDetails.class.getName());
	public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response) throws Exception
	{
		String zuid = UserUtil.getZuid()+"";
		UserAPIKeyBean uBean= (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean");
		Hashtable apikeydet = uBean.getApiKeyInfo(zuid);
		// The key info must contain ApikeyId. Its value is taken as a string to key the bean
		// lookup two lines below.
		String apikeyid = apikeydet.get("ApikeyId").toString();
		String action = request.getParameter("action");
		uBean= ((UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean",apikeyid));
		String header = "";
		String footer = "";
		LinkedHashMap compdet= new LinkedHashMap();
		// The action parameter is required. Only the exact value changeOwner transfers ownership,
		// and any other value goes to the company update.
		if(action.equals("changeOwner"))
		{
			String accountOwner = request.getParameter("AccountOwner");
			String email = request.getParameter("EmailAdress");
			IAMProxy proxy = IAMProxy.getInstance();
			UserAPI uapi = proxy.getUserAPI();
			logger.info("Account Owner is " + accountOwner);
			// The owner is looked up by the submitted AccountOwner value, and that user's ZUID
			// becomes the new owner passed along with the key id.
			User user = uapi.getUser(accountOwner);
			String newzuid = "";
			newzuid = user.getZUID()+"";
			logger.info("New User Zuid is "+newzuid);
			uBean.changeOwner(newzuid,apikeyid);
			compdet.put("AccountOwner",accountOwner);
			// The displayed email is looked up for the new owner by name, not taken from the
			// submitted EmailAdress field.
			compdet.put("EmailAdress",UserUtil.getEMailForUser(accountOwner));
			header = "OwnershipDetails";
			footer = "ChangeOwner";
		}
		else
		{
			String address = request.getParameter("Address");
		 	String company = request.getParameter("CompanyName");
		 	String fax = request.getParameter("Fax");
		 	String contNo = request.getParameter("phoneno"); //account holder contact no: 
		 	String website = request.getParameter("Website");
		 	uBean.updateCompanyDetails(company,contNo,website,address,fax);
		 	LinkedHashMap compdet1 = (LinkedHashMap) uBean.getCompanyDetails();
		 	// CompanyName is put first so the LinkedHashMap lists it before the saved details. If
		 	// those details also carry CompanyName, putAll replaces the value but keeps it in
		 	// first position.
		 	compdet.put("CompanyName",apikeydet.get("Company"));
		 	compdet.putAll(compdet1);		 	
		 	header = "OrganizationInfo";
		 	footer = "Edit";	
		}
		request.setAttribute("header",header);
		request.setAttribute("det",compdet);
		request.setAttribute("footer",footer);
		return mapping.findForward("success");
	}

}
