/*
 * Prepares a store checkout page for the caller. Three store ids are read from ApiInfoProperty,
 * the caller's API key info is fetched through the bean looked up as "Public", and a URL is built
 * for the store's newCCPage.do. The URL carries the service, plan and add-on ids, the add-on count
 * from the nc parameter, the user id, the email, a redirect URL and, when one exists, the plan
 * bean's profile id. The URL and the identifying values are set as request attributes.
 */
package com.adventnet.zohoapi.services;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.zohoapi.bean.PlanBean;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;
import com.adventnet.zohoapi.util.UserUtil;
import com.adventnet.zohoapi.util.ZohoAPIConstants;

import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GetUserDetails extends Action {
    
    Logger logger = Logger.getLogger(GetUserDetails.class.getName());
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
        HttpServletResponse response) throws Exception {
        // Any exception is printed and swallowed, so the request still goes to "success".
        // Attributes set before the failure stay on the request, and later ones are absent.
        try {
  
            logger.info("In GetUserDetails Class");
             
            String serviceid = ZohoAPIConstants.ApiInfoProperty.getProperty("SharePointServiceId");
            String planid    = ZohoAPIConstants.ApiInfoProperty.getProperty("SharePointPlanId");
            String addonid   = ZohoAPIConstants.ApiInfoProperty.getProperty("SharePointAddonId");
            
            String nc ="";
            
            if(request.getParameter("nc")!=null){
                nc=request.getParameter("nc").toString();
            }

            // The API key id is not known yet at this point, so the bean is looked up with
            // "Public" and asked for the key info by user id.
            UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean", "Public");
            String zuid = UserUtil.getZuid() + "";
            String emailid = UserUtil.getEmailIdForZUID(zuid);
            String iframeurl="";
            String redirecturl = "http://www.vendor.example/sharepoint/buynow.html";
            Hashtable apikeyinfo = uBean.getApiKeyInfo(zuid);

            String storeurl = ZohoAPIConstants.ApiInfoProperty.getProperty("storeurl");
            String apikey = apikeyinfo.get("Apikey").toString();  

            PlanBean pBean = (PlanBean) BeanUtil.lookup("PlanBean", apikeyinfo.get("ApikeyId").toString());
     
            // Only nc is URL-encoded; the other values are joined in as they are. An absent nc
            // gives an empty AddOnCount, and nc "3" gives "AddOnCount=3".
            iframeurl = storeurl+"newCCPage.do?SERVICEID="+serviceid+"&PLANID="+planid+"&AddOnID="+addonid+"&AddOnCount="+URLEncoder.encode(nc, "UTF-8")+"&CUSTOMID="+zuid+"&EMAILID="+emailid+"&REDIRECTURL="+redirecturl+"&CONTENT_TYPE=KeyValuePair";
    
            String profileid = pBean.getProfileId();
     
            // The profile id is appended only when it is non-empty, so a caller without a store
            // profile gets the URL without PROFILEID.
            if(!profileid.equals("")){
            	iframeurl +="&PROFILEID="+profileid;
            }

            logger.info("iframeurl ::: "+iframeurl);

            request.setAttribute("iframeurl",iframeurl);
            request.setAttribute("apikey",apikey);
            request.setAttribute("serviceid",serviceid);
            request.setAttribute("planid",planid);
            request.setAttribute("zuid",zuid);
            request.setAttribute("emailid",emailid);
            logger.info("exit GetUserDetails");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This forward is always reached, whether the try block completed or failed.
        return mapping.findForward("success");
    }
}
