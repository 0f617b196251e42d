/*
 * Struts action that lets a signed-in user change the number of users or the payment mode of their
 * plan. It loads the caller's API key details, plan bean and configured service, plan and add-on
 * ids, then branches on the "action" request parameter. "planchange" sends the user to a
 * user-count form or a store payment page. "changeusers" sends a modify request to the store; on
 * success it generates a license, records the plan change and transaction, and mails the license,
 * and on failure it mails an error notice. Any other value, and any exception, end at the
 * plandetails forward.
 */
package com.adventnet.zohoapi.services;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.zohoapi.bean.PlanBean;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;
import com.adventnet.zohoapi.util.GeneralUtils;
import com.adventnet.zohoapi.util.MailUtil;
import com.adventnet.zohoapi.util.UserUtil;
import com.adventnet.zohoapi.util.ZohoAPIConstants;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SharepointPlanChange extends Action
  {
    
      Logger logger = Logger.getLogger(SharepointPlanChange.class.getName());
      
      /**
       * Every exception inside the try is printed and swallowed, so a failing lookup or missing
       * value still returns the plandetails forward.
       */
      public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,HttpServletResponse response) throws Exception
      {
      try
      {
      
      
        String zuid = UserUtil.getZuid() + "";
              String loginName = UserUtil.getLoginName();
              String emailid      = UserUtil.getEmailIdForZUID(zuid);   
              UserAPIKeyBean uBean = (UserAPIKeyBean)BeanUtil.lookup("UserAPIKeyBean");
              // apikeydet supplies the key id and company name here, and later the key, id and
              // secret used to build the license.
              Hashtable apikeydet = uBean.getApiKeyInfo(zuid);
              String apikeyid      = apikeydet.get("ApikeyId").toString();  
              String companyName      = apikeydet.get("Company").toString();  
              String action="";
              if(request.getParameter("action")!=null){
                   action = request.getParameter("action");
              }
              // The bean is looked up again by the key id so that later calls act on this user's
              // key record rather than the default bean.
              uBean = (UserAPIKeyBean)BeanUtil.lookup("UserAPIKeyBean",apikeyid);
              PlanBean pBean = (PlanBean)BeanUtil.lookup("PlanBean",apikeyid);
              pBean.getPlanUsedByUser();
              Hashtable subdet=pBean.getsubScriptionDetails();
              Hashtable PlanUsed = pBean.getPlanUsedByUser();
              String profileid   = pBean.getProfileId();   
              String serviceid = ZohoAPIConstants.ApiInfoProperty.getProperty("SharePointServiceId");   
              String planid = ZohoAPIConstants.ApiInfoProperty.getProperty("SharePointPlanId");   
              String addonid = ZohoAPIConstants.ApiInfoProperty.getProperty("SharePointAddonId");   
      
      
              // A plan with zero or fewer users is refused before any action runs, so neither
              // branch below ever sees an empty plan.
              if(new Integer(PlanUsed.get("NUMBER_OF_USERS").toString()).intValue() <= 0){
                   logger.info("invalidaccess");
                   return mapping.findForward("InvalidAccess");
              }
        // compareToIgnoreCase returning 0 means a case-insensitive match, so "PlanChange" and
        // "planchange" both select this branch.
        if(action.compareToIgnoreCase("planchange")==0)
        {          
              
             
              logger.info("Test: in planchange");
               // "checked" chooses between the user-count form and the payment-mode page; if the
               // parameter is absent, the call on it throws inside the try and control ends at
               // plandetails.
               String checked = request.getParameter("checked");
              String iframeurl = "";
              String redirecturl = "http://www.vendor.example/sharepoint/buynow.html";
            int curr_users = new Integer(PlanUsed.get("NUMBER_OF_USERS").toString());
              response.getWriter();
        
         if(checked.equalsIgnoreCase("users")){
            // The plain API key is read only for this form, which needs it together with the
            // email, current user count, price and subscription period.
            Hashtable apikeyinfo = uBean.getApiKeyInfo(zuid);
            String apikey = apikeyinfo.get("Apikey").toString();
            logger.info(" in changeusers ");
             request.setAttribute("apikey",apikey);
             request.setAttribute("emailid",emailid);
             request.setAttribute("curr_users",curr_users);
             request.setAttribute("PRICE",(Double)subdet.get("PRICE"));
             request.setAttribute("SUBSCRIPTIONPERIOD",(Integer)subdet.get("SUBSCRIPTIONPERIOD"));
             return mapping.findForward("changeusers"); 
         } 
         else{
                 logger.info(" in changesubscription ");
           
                 String storeurl = ZohoAPIConstants.ApiInfoProperty.getProperty("storeurl");
                 // Builds the store page address from the configured store URL plus the service
                 // id, profile id and a redirect target, with the mode fixed to changing the
                 // payment mode.
                 iframeurl = storeurl + "jsp/ChangeDetail.jsp?SERVICEID="+serviceid+"&MODE=changepaymode&PROFILEID="+profileid+"&REDIRECTURL="+redirecturl+"&CONTENT_TYPE=KeyValuePair";
                 request.setAttribute("iframeurl",iframeurl);
         
        
                 return mapping.findForward("changesubscription");       
         }  

        } 
        else if(action.compareToIgnoreCase("changeusers")==0)  
        {
            logger.info("CHANGEUSERS");
            // The difference between the requested and current user counts decides the store mode:
            // for example 10 users raised to 15 gives +5 and "Upgrade", while 10 lowered to 7
            // gives -3 and "Downgrade".
            int curr_users = Integer.parseInt(PlanUsed.get("NUMBER_OF_USERS").toString());
            int new_users  = Integer.parseInt(request.getParameter("newusers").toString());
             int diff_users = new_users- curr_users;
            // When the counts are equal, mode stays an empty string and an add-on count of 0 is
            // sent.
            String mode = "";
             if(diff_users>0)
             {
                 mode = "Upgrade";
            } 
            if(diff_users<0)
            {
                mode = "Downgrade";
            }
            
            // The store receives the size of the change as a positive count, with its direction
            // carried separately in mode and AddOnMode_1.
            diff_users = Math.abs(diff_users);
            // Keys in storehash form the modify request: "M" as the action plus the profile, plan,
            // service and one add-on entry whose count is the user difference.
            Hashtable storehash = new Hashtable();
            storehash.put("action","M");
            storehash.put("mode",mode);   
            storehash.put("emailid",emailid);  
            storehash.put("profileid",profileid);           
            storehash.put("planid",planid);
            storehash.put("serviceid",serviceid);
            storehash.put("AddOnID_1",addonid);             
            storehash.put("AddOnCount_1",diff_users);
            storehash.put("AddOnMode_1",mode);   
                
                Hashtable newplandet = new Hashtable(); 
                // A subscription period of 1 maps to "MONT"; any other value maps to "YEAR". That
                // value and the new user count pick the plan details whose PRICE becomes the new
                // amount.
                int new_sub=(Integer)subdet.get("SUBSCRIPTIONPERIOD");
                String new_subscription = "YEAR";
                if(new_sub==1)
                {
                    new_subscription = "MONT";  
                }
                newplandet = GeneralUtils.getPlanDet("sharepoint",new_users,new_subscription);
                long ApikeyId   = new Long(apikeydet.get("ApikeyId").toString());
                double new_price = new Double(newplandet.get("PRICE").toString());              
                 
            
            // The reply must carry responseCode; it counts as success only when responseCode is
            // 200 and RESULT is 0.
            Hashtable resHash = pBean.connectNewStore(storehash);
            int responseCode = Integer.parseInt(resHash.get("responseCode").toString());
            
           
            if(responseCode == 200)
            {
                int storeResult = Integer.parseInt(resHash.get("RESULT").toString());
                if(storeResult == 0)
                {
                    // Copies the store reply into properties for the transaction record, storing
                    // the returned ZP_RS_PROFILE value under PROFILEID.
                    Properties getProps = new Properties();
                    getProps.put("RPREF",resHash.get("RPREF").toString());
                    getProps.put("RESPMSG",resHash.get("RESPMSG").toString());
                    getProps.put("RESULT",resHash.get("RESULT").toString());
                    getProps.put("PROFILEID",resHash.get("ZP_RS_PROFILE").toString());
                    
                    
              Calendar cal1 = Calendar.getInstance();
       
              // The license is generated for the new user count. Its bytes become a String in the
              // platform default charset and are mailed as License.xml.
              byte[] data= uBean.GenerateLicense(companyName,emailid,new_users+"",apikeydet.get("Apikey")+"",apikeydet.get("ApikeyId")+"",apikeydet.get("SecretKey")+"");             
                    // Records the plan change with the previous plan details as text, the current
                    // time and the previous PRICE parsed as a long.
                    uBean.updatePlanChange(PlanUsed.toString(),System.currentTimeMillis(),new Long(PlanUsed.get("PRICE").toString()).doubleValue());
                    pBean.addMoneyTransaction(newplandet,cal1,getProps,"modifyusers",new_price,new_sub,ApikeyId);
                    sharePointPlanChangeMail(emailid,loginName,new_users,new_subscription ,new_price,new String(data),"License.xml");
                    // The "apikey" attribute carries the outcome to the view: "Download" on
                    // success, "Error" on either failure path.
                    request.setAttribute("apikey","Download");
                    return mapping.findForward("success");
                    
                 }
                else
                {
                    logger.info("Modify failed since result = "+storeResult);
                    sharePointErrMail(emailid);
                    request.setAttribute("apikey","Error");
                    // The store's RESPMSG is shown when present; otherwise a fixed message is
                    // used.
                    if(resHash.get("RESPMSG")!=null){
                         request.setAttribute("respmsg",resHash.get("RESPMSG").toString());     
                    }
                    else{
                        request.setAttribute("respmsg","Invalid Transaction");     
                    }
                  return mapping.findForward("failure");
                }   
            }
            else
            {
                logger.info("Connect store failed since responseCode = "+responseCode);
                 sharePointErrMail(emailid);
                 request.setAttribute("apikey","Error");
                // A non-200 response takes the same error mail and failure forward as a rejected
                // result, differing only in the fallback message.
                if(resHash.get("RESPMSG")!=null){
                         request.setAttribute("respmsg",resHash.get("RESPMSG").toString());     
                    }
                    else{
                        request.setAttribute("respmsg","Connection not established");     
                    }
                  return mapping.findForward("failure");
          
            }
        }
    
       else 
       {
            
            // For any other action value, only the current price and subscription period are
            // exposed before falling through to plandetails.
            request.setAttribute("PRICE",(Double)subdet.get("PRICE"));
            request.setAttribute("SUBSCRIPTIONPERIOD",(Integer)subdet.get("SUBSCRIPTIONPERIOD"));
        }
   }
   catch(Exception e)
   {
       e.printStackTrace();
    
    }
   
            return mapping.findForward("plandetails"); 
    }
    
   
    
    /**
  * this method despatches emails when user modifies the plan.
  * 
  * 
  * @param to to mail id
  * @param username user name
  * @param numclie no of clients
  * @param subscription subscription type (monthly/yearly)
  * @param next_month_amount price for next billing cycle
  * @param attachement: license file.
  * @param attachementFileName: file name of license file
  */
 public void sharePointPlanChangeMail(String to,String username,int numclie,String subscription,double next_month_amount,String attachement,String attachementFileName)
 {
      // Builds an HTML body of <br>-separated lines listing the user name, email, user count,
      // period and amount, and sends it with the license attached from the NoReplyMail address in
      // UTF-8.
      logger.info("planchange MAILING");
     MailUtil mails     = new MailUtil();
     String subject  = "Sharepoint PlanChange";  
     StringBuffer buff=new StringBuffer();
     buff.append("Dear User ,<br> <br>");     
     buff.append("As per your request your sharepoint account has been changed as shown below." );
     buff.append("<br>");   
     buff.append("UserName        : " +username);
     buff.append("<br>");     
     buff.append("Email ID        : " +to);
     buff.append("<br>");
     buff.append("No of users           : "+numclie);
     buff.append("<br>");
     buff.append("subscriptionPeriod         : "+subscription);
     buff.append("<br>");
     buff.append("Amount     : "+next_month_amount);
     buff.append("<br>");
     mails.despatchwithAttachement(subject,to,buff.toString(),"text/html",ZohoAPIConstants.ApiInfoProperty.getProperty("NoReplyMail"),"UTF-8",attachement,attachementFileName);      
    
    } 
 
 
       /**
        * Sends a fixed HTML notice from the NoReplyMail address; it is used for both a rejected
        * store result and a failed store connection.
        */
       public void sharePointErrMail(String email) 
      {
           logger.info("Error MAILING");
          MailUtil mails     = new MailUtil();
          String subject     = "Error while Share point PlanChange";  
          StringBuffer buff  = new StringBuffer();         
          
          buff.append("Dear User ,<br> <br>");
          buff.append("Your request cannot be processed as a result of any of following reason");
          buff.append("<br><br>" );
          buff.append("1.Error Occured during money transfer." );
          buff.append("<br>" );
          buff.append("2.Connection failed during plan change.");
          buff.append("<br><br>" );           
          buff.append("We regret for any inconvinence caused.<br>" );
          buff.append("Thanks, <br>");
          buff.append("The Vendor Sharepoint Team <br><br>");
          buff.append("--------------------------------------------------------------------------<br>");
          buff.append("PS: This is a System generated email. Please do not reply.");
          mails.despatch(subject,email,buff.toString(),"text/html",ZohoAPIConstants.ApiInfoProperty.getProperty("NoReplyMail"),"UTF-8");      
         
         
         } 
}
