/*
 * Cancels the logged-in user's paid SharePoint subscription and downgrades it to a zero-price
 * plan. It sends a cancel request to the store through PlanBean.connectNewStore. Only when the
 * store returns HTTP 200 with RESULT 0 does it record the plan change and a zero-amount "cancel"
 * transaction, regenerate the license with zero clients and disable the API key. It then mails the
 * user. On a store failure it sends an HTML error mail instead. Any exception is logged, and the
 * action still forwards to "success".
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

public class DowngradeSharepoint extends Action
{

    Logger logger = Logger.getLogger(DowngradeSharepoint.class.getName());

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        try
        {
            logger.info("In DowngradeSharepoint Class");
            String zuid = UserUtil.getZuid() + "";
            String emailid = UserUtil.getEmailIdForZUID(zuid);

            // The store identifies the subscription by the SharePoint service and plan ids from
            // the API properties, plus the profile id fetched below.
            String serviceid = ZohoAPIConstants.ApiInfoProperty.getProperty("SharePointServiceId");
            String Planid = ZohoAPIConstants.ApiInfoProperty.getProperty("SharePointPlanId");
            // The "Public" lookups are used only to find the key record; after that, user and plan
            // beans are looked up again under the key id.
            UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean", "Public");
            AdminAPIKeyBean aBean = (AdminAPIKeyBean) BeanUtil.lookup("AdminAPIKeyBean", "Public");
            Hashtable apikeydet = uBean.getApiKeyInfo(zuid);
            String apikeyid = apikeydet.get("ApikeyId").toString();
            String SecretKey = apikeydet.get("SecretKey").toString();
            String Company = apikeydet.get("Company").toString();
            String Apikey = apikeydet.get("Apikey").toString();
            uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean", apikeyid);

            PlanBean pBean = (PlanBean) BeanUtil.lookup("PlanBean", apikeyid);
            ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean", apikeyid);

            String ProfileId = pBean.getProfileId();
            String message = "";
            Hashtable newplandet = new Hashtable();
            newplandet = GeneralUtils.getPlanDet("sharepoint", 0);
            Hashtable storehash = new Hashtable();
            // Action "C" with mode "Cancel" asks the store to end the recurring profile rather
            // than to charge.
            storehash.put("action", "C");
            storehash.put("mode", "Cancel");
            storehash.put("emailid", emailid);
            storehash.put("profileid", ProfileId);
            storehash.put("planid", Planid);
            storehash.put("serviceid", serviceid);

            Hashtable resHash = pBean.connectNewStore(storehash);   //Store Connect
            logger.info("resHash" + resHash);
            // If RESULT or responseCode is missing, this throws; the catch below logs it and no
            // mail is sent.
            int storeResult = Integer.parseInt(resHash.get("RESULT").toString());
            int responseCode = Integer.parseInt(resHash.get("responseCode").toString());

            // Both checks must pass; a non-200 response and a nonzero RESULT each lead to the same
            // error mail.
            if (responseCode == 200)
            {
                if (storeResult == 0)
                {
                    //get plan det
                    Hashtable oldplandet = pBean.getPlanUsedByUser();
                    // The same key names as the store properties used when scheduling payments,
                    // with PROFILEID copied from ZP_RS_PROFILE, so addMoneyTransaction receives
                    // the shape it expects.
                    Properties getProps = new Properties();
                    getProps.put("RPREF", resHash.get("RPREF").toString());
                    getProps.put("RESPMSG", resHash.get("RESPMSG").toString());
                    getProps.put("RESULT", resHash.get("RESULT").toString());
                    getProps.put("PROFILEID", resHash.get("ZP_RS_PROFILE").toString());
                    Calendar cal1 = Calendar.getInstance();

                    //Transaction Completed. So  updated in db table
                    uBean.updatePlanChange(oldplandet.toString(), System.currentTimeMillis(), Double.parseDouble(oldplandet.get("PRICE").toString()));
                    // The looked-up plan price is overridden, so the cancel transaction is
                    // recorded as 0.0 whatever the plan costs.
                    newplandet.put("PRICE", 0);
                    double new_amount = new Double(newplandet.get("PRICE").toString());
                    logger.info("newplandet ::: " + newplandet + "new_users" + new_amount);
                    pBean.addMoneyTransaction(newplandet, cal1, getProps, "cancel", new_amount, 1, (Long) apikeydet.get("ApikeyId"));
                    //GenerateLicense
                    uBean.GenerateLicense(Company, emailid, "0", Apikey, apikeyid, SecretKey);
                    // The key is disabled only after the license has been regenerated with a
                    // client count of "0".
                    aBean.disableKey(new Long(apikeyid));
                    sendDowngradeMail(emailid, "UTF-8");
                }
                else
                {
                    sharePointDowngradeErrMail(emailid);
                }

            }
            else
            {
                sharePointDowngradeErrMail(emailid);

            }
        }
        catch (Exception e)
        {
            logger.info("Exception in DownGrade " + e);
            e.printStackTrace();

        }
        return mapping.findForward("success");
    }

    /**
     * Sends a plain-text notice. The upgrade link is built from the "serviceurl" property with an
     * http prefix and the /sp.do path.
     */
    public static void sendDowngradeMail(String emailId, String encodetype)
    {
        MailUtil mails = new MailUtil();

        StringBuffer buf = new StringBuffer();
        buf.append("Hi, \n\n");
        buf.append("Zoho API has downgraded your SharePoint Account to FreePartner .");
        buf.append("This downgrade has been done by Zoho API  as per your request.To Upgrade\n");
        buf.append("1. Login to  your Zoho API Account.\n\n");
        buf.append("2.Access http://" + ZohoAPIConstants.ApiInfoProperty.getProperty("serviceurl") + "/sp.do\n\n");
        buf.append("3.Please select the desired plan and upgrade your account as required.\n\n");
        buf.append("Contact support@helpdesk.example for further support/queries. \n\n");
        buf.append("Thanks, \n");
        buf.append("The Zoho API Team \n\n");
        buf.append("--------------------------------------------------------------------------\n");
        buf.append("PS: This is a System generated email. Please do not reply.");

        // use email instance of Despatch to send email
        mails.despatch("Sharepoint - Downgrade to Freeplan", emailId, buf.toString(), encodetype);

    }

    /**
     * Unlike the downgrade notice, this mail is HTML with br tags, sent from the NoReplyMail
     * address in UTF-8.
     */
    public void sharePointDowngradeErrMail(String email)
    {
        logger.info("Error MAILING");
        MailUtil mails = new MailUtil();
        String subject = "Error while Share point Downgrade";
        StringBuffer buff = new StringBuffer();

        buff.append("Dear User ,<br> <br>");
        buff.append("Your request cannot be processed as a result of any of following reason");
        buff.append("<br><br>");
        buff.append("1.Error Occured while cancelling money transfer.");
        buff.append("<br>");
        buff.append("2.Connection failed during Downgrade.");
        buff.append("<br><br>");
        buff.append("We regret for any inconvinence caused.<br>");
        buff.append("Thanks, <br>");
        buff.append("The Zoho Sharepoint Team <br><br>");
        buff.append("--------------------------------------------------------------------------<br>");
        buff.append("PS: This is a System generated email. Please do not reply.");
        mails.despatch(subject, email, buff.toString(), "text/html", ZohoAPIConstants.ApiInfoProperty.getProperty("NoReplyMail"), "UTF-8");
    }
}
