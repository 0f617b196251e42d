/*
 * Struts action that gives the logged-in user an API key. It first looks for an existing key by
 * zuid, with a second lookup after an old username/email check; a found key forwards to the
 * dashboard, and a request without a usage parameter forwards to the key generation form.
 * Otherwise it registers a key: a failure mails the stack trace to the admin address and writes an
 * error page straight to the response. A success starts KeyGenRunnable on a single-thread
 * executor, mails a localized welcome message, stores a free subscription ending three months
 * ahead and forwards to the dashboard.
 */
package com.adventnet.zohoapi.services;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.zohoapi.bean.PlanBean;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;
import com.adventnet.zohoapi.util.APIDefs;
import com.adventnet.zohoapi.util.GeneralUtils;
import com.adventnet.zohoapi.util.LocaleInformation;
import com.adventnet.zohoapi.util.MailUtil;
import com.adventnet.zohoapi.util.UserUtil;
import com.adventnet.zohoapi.util.ZohoAPIConstants;

import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class KeyGenService extends Action {

    Logger logger = Logger.getLogger("KeyGenService");

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        response.setCharacterEncoding("UTF-8");
        String loginName = UserUtil.getLoginName();
        String emailid = UserUtil.getLoginEmailID();
        String zuid = UserUtil.getZuid() + "";
        String apikey = "";
        MailUtil mutil = new MailUtil();
        // Getting Locale property File
        Locale userLocale = request.getLocale();
        // Message texts and mail templates come from this locale-specific file, chosen from the
        // browser's preferred locale.
        Properties emailProp = LocaleInformation.getEmailPropertyFile(userLocale);
        String usageStr = request.getParameter("usage");
        String compname = request.getParameter("company");
        String desc = request.getParameter("description");
        String agentAdminEmail = request.getParameter("email");
        String planlevel = request.getParameter("no_of_user");
        String services = request.getParameter("sel_service");
        // Usage defaults to non-commercial; only a parameter equal to "commercial", ignoring case,
        // switches it.
        Integer usage = new Integer(APIDefs.NONCOMMERCIAL);
        if (usageStr != null && usageStr.toLowerCase().equals("commercial")) {
            usage = new Integer(APIDefs.COMMERCIAL);
        }

        UserAPIKeyBean apibean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean", "Public");

        Hashtable apikeydet = apibean.getApiKeyInfo(zuid);
        logger.info("KeyGenService : zuid:" + zuid);
        System.out.println("devlogaa :::Username=" + loginName + "::Emailid=" + emailid);


        // The key info is read again only when the first read was empty and the old username/email
        // check returns true; the re-read result decides the branches below.
        if (apikeydet.isEmpty() && apibean.oldUsernameEmailidPresent(loginName, emailid, zuid)) {
            System.out.println("devlogc ::::oldUserNameEmail - true");
            apikeydet = apibean.getApiKeyInfo(zuid);
            System.out.println("devlogd :::" + apikeydet);
        }



        // An existing key short-circuits everything: no new key is registered and nothing is
        // mailed.
        if (!apikeydet.isEmpty()) {
            logger.info("Inside !apikeydet.isEmpty()");
            request.setAttribute("apikey", apikeydet.get("Apikey"));

            return mapping.findForward("dashboard");
        }

        // A missing usage parameter is taken as "form not yet submitted", so the form page is
        // shown.
        if (usageStr == null) {
            return mapping.findForward("keygeneration");
        }
        logger.info("I am in Generate Apikey");

        String apikeyid = null;
        String reseller_zuid = "";
        try {

            // A null result or an exception leaves apikeyid null, and that null selects the error
            // page below.
            apikeyid = apibean.registerAPIKey(zuid, usage, compname, desc, 0, reseller_zuid);

        } catch (Exception e) {

            // The frames are read before fillInStackTrace, which rewrites the trace, so the loop
            // lists the frames from where the exception was thrown; each one goes on its own line.
            StackTraceElement[] ste = e.getStackTrace();
            String errContentStr = e.fillInStackTrace() + "";
            for (int i = 0; i < ste.length; i++) {
                errContentStr = errContentStr + "\n" + ste[i];
            }

            String apiAdminEmail = ZohoAPIConstants.ApiInfoProperty.getProperty("apiMail");
            String subject = emailProp.getProperty("APIKEY_MSG6");
            // The admin address is used both as recipient and as sender of the failure mail.
            mutil.despatch(subject, apiAdminEmail, errContentStr, "text/html", apiAdminEmail, request.getLocale().getLanguage());


        }
        // Set on both the failure and the success path.
        request.setAttribute("showdashboarddiv", "true");

        PrintWriter out = response.getWriter();
        StringBuffer sb = new StringBuffer();
        // On failure the HTML is written and the writer closed here, and the method falls through
        // to return null, so Struts does no forward.
        if (apikeyid == null) {
            String apiAdminEmail = ZohoAPIConstants.ApiInfoProperty.getProperty("apiMail");
            sb.append("<p>" + emailProp.getProperty("APIKEY_MSG6") + "</p><br>");
            sb.append("<span class='infotext'>" + emailProp.getProperty("contact") + " <a href='mailto:" + apiAdminEmail + "'>" + apiAdminEmail + "</a> " + emailProp.getProperty("forfurtherdetails") + "</span><br>");
            sb.append("<span class='infomsg'>email id : " + emailid + "</span>");
            out.write(sb.toString());
            out.close();
        }
        if (apikeyid != null) {
            apikey = apibean.getAPIKeyforZUID(zuid);
            try {

                // A new executor per successful registration; KeyGenRunnable shuts it down after
                // its single task, so no threads pile up across requests.
                ExecutorService otherservReg = Executors.newSingleThreadExecutor();
                // Usage is passed as the literal "1" rather than the submitted usage text.
                KeyGenRunnable keygenrunable = new KeyGenRunnable(loginName, emailid, "1", compname, desc, apikey, otherservReg);
                otherservReg.execute(keygenrunable);

                // The welcome mail goes out only when a key string was found for the zuid.
                if (apikey != null) {
                    String subject = emailProp.getProperty("WelcomeNoteforZohoAPIRegisteredUsers");
                    String contentStr = "";
                    // The login name is shown in bold wherever the template contains $USER.
                    String userStr = "<span style=\"font-weight: bold;\">" + loginName + "</span>";

                    // The message is assembled from property keys in a fixed order: greeting,
                    // welcome, key, user, mail and purpose info, three body paragraphs, sign-off,
                    // then a dashed separator and the HTML footer.
                    contentStr = emailProp.getProperty("DearUser");
                    contentStr += "<br/><br />" + emailProp.getProperty("WelcomeNote") + "<br/>";
                    contentStr += "<br/>" + emailProp.getProperty("KeyInfo") + "<br/>";
                    contentStr += "<br/>" + emailProp.getProperty("ZohoUserInfo") + "<br/>";
                    contentStr += "<br/>" + emailProp.getProperty("MailInfo") + "<br/>";
                    contentStr += "<br/>" + emailProp.getProperty("PurposeInfo") + "<br/>";
                    contentStr += "<br/>" + emailProp.getProperty("EmailContentForZohoAPIRegisteredUsers1") + "<br/>";
                    contentStr += "<br/>" + emailProp.getProperty("EmailContentForZohoAPIRegisteredUsers2") + "<br/>";
                    contentStr += "<br/>" + emailProp.getProperty("EmailContentForZohoAPIRegisteredUsers3") + "<br/>";

                    String siteURL = emailProp.getProperty("apiwikiurl");
                    String suppMail = ZohoAPIConstants.ApiInfoProperty.getProperty("SupportMailAddress");
                    contentStr += "<br />" + emailProp.getProperty("Bestregards") + "<br />" + emailProp.getProperty("TeamZoho");
                    contentStr += "<br/><br/>---------------------------------------------------------------------------------------------<br/>" + emailProp.getProperty("EMAILFOOTERHTML");
                    // user-entered values are inserted literally, so '$' or '\' in them is not treated as a group reference, and markup in them as text
                    contentStr = contentStr.replaceAll("\\$USER", Matcher.quoteReplacement(userStr));
                    // Placeholders match case-sensitively, so "$key" and "$KEY" are different
                    // tokens.
                    contentStr = contentStr.replaceAll("\\$key", apikey);
                    contentStr = contentStr.replaceAll("\\$EMAIL", emailid);
                    contentStr = contentStr.replaceAll("\\$USAGE", Matcher.quoteReplacement(GeneralUtils.replaceSpecialCharactersForDocName(usageStr)));
                    contentStr = contentStr.replaceAll("\\$DESC", desc == null ? null : Matcher.quoteReplacement(GeneralUtils.replaceSpecialCharactersForDocName(desc)));
                    // The same URL fills both the href and the link text.
                    contentStr = contentStr.replaceAll("\\$WIKIURL", "<a href='" + siteURL + "'>" + siteURL + "</a>");
                    contentStr = contentStr.replaceAll("\\$SUPEMAIL", "<a href='" + suppMail + "'>" + suppMail + "</a>");
                    String sender = emailProp.getProperty("ZohoApiAdministrator");
                    mutil.despatch(subject, emailid, contentStr, "text/html", sender, request.getLocale().getLanguage());
                }

                if (apikey != null) {
                    // The second registration call runs only with a non-null key; an exception in
                    // either mail step is caught below.
                    mutil.zohoApiRegistration(loginName, emailid, usageStr, compname, desc);
                }
            } catch (Exception e) {
                // Failures in the background start or in the mailing are only logged, so the
                // subscription below is still stored.
                logger.info("Exception in KeyGeneration Servive");

                e.printStackTrace();
            }
            PlanBean pBean = (PlanBean) BeanUtil.lookup("PlanBean", apikeyid);

            Calendar cal = Calendar.getInstance();
            // The end time is three calendar months from now; when the target month is shorter,
            // Calendar clamps the day to that month's last day.
            cal.add(Calendar.MONTH, 3);

            Hashtable licensedetails = new Hashtable();
            // Cloning keeps the puts below out of the shared freeplan template.
            licensedetails = (Hashtable) APIDefs.freeplan.clone();
            licensedetails.put("MONITORINGMODE", new Integer(1));
            licensedetails.put("MAXUDSLIMIT", "3300");//No I18N
            licensedetails.put("UDSLIMIT", "3000");//No I18N

            // Only when both the admin email and the plan level are present is the key marked as a
            // partner reseller; monitoring mode 3 then replaces the 1 set above.
            if (agentAdminEmail != null && planlevel != null) {
                licensedetails.put("AdminEmail", agentAdminEmail);
                licensedetails.put("PlanLevel", planlevel);
                licensedetails.put("Reseller", "PartnerReseller");

                licensedetails.put("MONITORINGMODE", new Integer(3));


            }
            if (services != null) {
                licensedetails.put("SERVICES", services);
            }

            // Start and update times are both the current time; new Long(apikeyid) throws
            // NumberFormatException if the id is not numeric.
            pBean.storeSubscriptionDetails(new Double("0.0"), System.currentTimeMillis(), new Long(-1), cal.getTimeInMillis(), System.currentTimeMillis(), licensedetails, "", 0, 1, new Long(apikeyid));
            request.setAttribute("apikey", apikey);
            logger.info("NEWLY APIKey generated, and move to DASHBOARD" + (Hashtable) APIDefs.freeplan.clone());
            return mapping.findForward("dashboard");
        }
        // Reached only after the error page was written; a null forward tells Struts the response
        // is complete.
        return null;
    }
}
