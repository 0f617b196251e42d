/*
 * Charges the logged-in user's card through the store for a Zoho API plan. It reads the billing
 * fields from the request and the plan price from GeneralUtils, then sends both to
 * PlanBean.connectStore. If the store accepts the charge, it schedules the recurring payment on a
 * PlanBean scoped to the user's API key. For the sharepoint plan it also generates a license and
 * mails it; on failure it writes the store's message to the response. Each exit returns a null
 * forward, so the response is finished here.
 */
package com.adventnet.zohoapi.services;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.zohoapi.bean.PlanBean;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;
import com.adventnet.zohoapi.util.GeneralUtils;
import com.adventnet.zohoapi.util.MailUtil;
import com.adventnet.zohoapi.util.UserUtil;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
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

public class CCValidation extends Action
{

    /**
     * A separate logger is created for each action instance rather than one shared static logger.
     */
    Logger logger = Logger.getLogger(CCValidation.class.getName());

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        logger.info("Inside CCValidation Action's execute() method");
        String owner = UserUtil.getLoginName();
        String emailId = UserUtil.getLoginEmailID();
        String plan = "0";
        String streetAddr = "";
        String zipCode = "";
        String countryName = "";
        String cardType = "";
        String cardNo = "";
        String CVVNo = "";
        String expireMonth = "";
        String expireYear = "";
        Locale userLocale = request.getLocale();

        // The "nc" parameter, when present, selects the sharepoint plan and is used as the client
        // count for pricing and licensing.
        String numclie = request.getParameter("nc");
        String subscription = request.getParameter("sub");

        // Every optional field defaults to the value set above when its parameter is absent, so
        // missing fields reach the store as "" (plan as "0").
        if (request.getParameter("plan") != null)
            plan = request.getParameter("plan");

        String upgrade = "false";
        if (request.getParameter("upgrade") != null)
            upgrade = request.getParameter("upgrade");


        if (request.getParameter("streetAddr") != null)
            streetAddr = request.getParameter("streetAddr");
        if (request.getParameter("zipCode") != null)
            zipCode = request.getParameter("zipCode");
        if (request.getParameter("countryName") != null)
            countryName = request.getParameter("countryName");
        if (request.getParameter("cardType") != null)
            cardType = request.getParameter("cardType");
        if (request.getParameter("cardNo") != null)
            cardNo = request.getParameter("cardNo");
        if (request.getParameter("CVVNo") != null)
            CVVNo = request.getParameter("CVVNo");
        if (request.getParameter("expireMonth") != null)
            expireMonth = request.getParameter("expireMonth");
        if (request.getParameter("expireYear") != null)
            expireYear = request.getParameter("expireYear");

        PlanBean pBean = (PlanBean) BeanUtil.lookup("PlanBean");
        UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean");
        String zuid = UserUtil.getZuid() + "";
        Hashtable apikeydet = uBean.getApiKeyInfo(zuid);
        // Throws a NullPointerException if the key record has no "Company" entry.
        String companyName = apikeydet.get("Company").toString();

        Properties putProps = new Properties();
        String action = "A";

        Calendar cal1 = Calendar.getInstance();

        // A null or absent "sub" parameter throws a NullPointerException here; a value other than
        // YEAR or MONT returns before any store call.
        if (subscription.equals("YEAR"))
        {
            // Adding zero years leaves the year unchanged, so YEAR and MONT both start billing one
            // month and one day from now.
            cal1.add(Calendar.YEAR, 0);
            cal1.add(Calendar.MONTH, 1);
            cal1.add(Calendar.DAY_OF_MONTH, 1);
        }
        else if (subscription.equals("MONT"))
        {
            cal1.add(Calendar.MONTH, 1);
            cal1.add(Calendar.DAY_OF_MONTH, 1);
        }
        else
        {
            return null;
        }
        SimpleDateFormat dateFormatter = new SimpleDateFormat("MMddyyyy");
        // The first billing date is sent as month, day and a four-digit year with no separators.
        String mdynextDate = dateFormatter.format(cal1.getTime());

        Hashtable plandet = new Hashtable();
        if (numclie != null)
        {
            // A non-numeric "nc" throws NumberFormatException before anything is sent to the
            // store.
            int nc = Integer.parseInt(numclie);
            plandet = GeneralUtils.getPlanDet("sharepoint", nc, subscription);
            plan = "sharepoint";
            putProps.put("payperiod", subscription);
        }
        else
        {
            plandet = GeneralUtils.getPlanDet(plan, 0);
            // Non-sharepoint plans are always billed monthly, whatever "sub" holds.
            putProps.put("payperiod", "MONT");
        }

        putProps.put("productname", "Zoho API");
        // The price is taken as text; a plan with no PRICE sends the literal "null".
        putProps.put("amount", plandet.get("PRICE") + "");
        putProps.put("initialamount", plandet.get("PRICE") + "");
        putProps.put("startdate", mdynextDate);
        putProps.put("action", action);
        putProps.put("country", countryName);
        putProps.put("cardno", cardNo);
        // Month and year are joined with no separator, in the order they were entered.
        putProps.put("expdate", expireMonth + expireYear);
        putProps.put("streetaddress", streetAddr);
        putProps.put("zipcode", zipCode);
        putProps.put("cardtype", cardType);
        putProps.put("planname", plan);
        putProps.put("cvv", CVVNo);
        putProps.put("name", owner);
        putProps.put("email", emailId);
        putProps.put("companyname", companyName);
        putProps.put("description", "Zoho api usage payment");
        putProps.put("maxfailpayments", "1");


        PrintWriter out = response.getWriter();
        Hashtable getStoreRes = pBean.connectStore(putProps);
        // Unboxing fails if the store result has no responseCode entry.
        int responseCode = (Integer) getStoreRes.get("responseCode");
        if (responseCode == 200)
        {
            Properties getProps = (Properties) getStoreRes.get("properties");
            // Only a RESULT of "0" counts as an accepted charge; any other value is reported using
            // RESPMSG.
            if (((String) getProps.get("RESULT")).equals("0"))
            {
                // The bean is looked up again, scoped to this API key, so the schedule is stored
                // against the key.
                pBean = (PlanBean) BeanUtil.lookup("PlanBean", apikeydet.get("ApikeyId") + "");
                if (plan.equals("sharepoint"))
                {

                    uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean", apikeydet.get("ApikeyId") + "");
                    // The license returned here is mailed below and is not stored by this action.
                    byte[] data = uBean.GenerateLicense(companyName, emailId, numclie, apikeydet.get("Apikey") + "", apikeydet.get("ApikeyId") + "", apikeydet.get("SecretKey") + "");
                    // adding to sendtransaction
                    if (subscription.equals("MONT"))
                    {
                        // Here PRICE must be an Integer, or the cast throws ClassCastException
                        // after the card has already been charged.
                        pBean.addMoneyTransactionSchedule(plandet, cal1, getProps, ((Integer) plandet.get("PRICE")).doubleValue(), 1, 1, (Long) apikeydet.get("ApikeyId"));

                    }
                    else if (subscription.equals("YEAR"))
                    {
                        // One month was already added above, so 11 more places the first yearly
                        // debit twelve months plus one day from now.
                        cal1.add(Calendar.MONTH, 11);
                        pBean.addMoneyTransactionSchedule(plandet, cal1, getProps, ((Integer) plandet.get("PRICE")).doubleValue(), 12, 1, (Long) apikeydet.get("ApikeyId"));

                    }
                    MailUtil mutil = new MailUtil();
                    // The license bytes are decoded with the platform default charset before they
                    // are attached as License.xml.
                    mutil.sharePointRegistrationMail(emailId, owner, numclie, subscription, userLocale, new String(data), "License.xml");
                    response.sendRedirect("/apikey.do?apikey=Download");
                }
                else
                {
                    // adding to sendtransaction
                    pBean.addMoneyTransactionSchedule(plandet, cal1, getProps, Double.parseDouble(plandet.get("PRICE") + ""), 1, 0, (Long) apikeydet.get("ApikeyId"));

                    // Only the exact value "false" redirects; an upgrade request ends with an
                    // empty response.
                    if (upgrade.equals("false"))
                    {
                        response.sendRedirect("/apikey.do?apikey=" + apikeydet.get("Apikey"));
                    }
                }
            }
            else
            {
                out.write("Error:" + getProps.get("RESPMSG") + "");

            }
        }
        else
        {
            // Any non-200 store response gets the same generic retry message, without the store's
            // own details.
            out.write("Error:"+"Please try later");
        }
        return null;
    }
}
