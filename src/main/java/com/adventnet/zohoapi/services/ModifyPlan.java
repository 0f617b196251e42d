/*
 * Struts action that changes the logged-in user's plan, working on the API key id found from the
 * user's zuid, with the plan, service, admin and user beans all looked up under that id. When
 * action is "sharepoint" it prices a change in user count or subscription period, sends the
 * amounts to the store through the plan bean, and only on an accepted reply saves the new plan and
 * regenerates the license. Otherwise it compares plan prices with this month's document usage,
 * enables or disables the key, and records the change on the user bean.
 */
package com.adventnet.zohoapi.services;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.zohoapi.bean.AdminAPIKeyBean;
import com.adventnet.zohoapi.bean.PlanBean;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;
import com.adventnet.zohoapi.util.GeneralUtils;
import com.adventnet.zohoapi.util.UserUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ModifyPlan extends Action {

    Logger logger = Logger.getLogger(ModifyPlan.class.getName());

    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        String plan = "0";
        String zuid = UserUtil.getZuid() + "";
        String emailid = UserUtil.getLoginEmailID();
        logger.info("Zuid is " + zuid);
        // plan stays "0" when the parameter is absent, and that value later decides whether the
        // pending transaction is cancelled.
        if(request.getParameter("plan") != null) {//chosen plan
            plan = request.getParameter("plan");
        }
        String action = null;
        if (request.getParameter("action") != null) {
            action = request.getParameter("action");
        }
        String action_details = null;
        if (request.getParameter("action_details") != null) {
            action_details = request.getParameter("action_details");//upgrade/downgrade
        }
        Hashtable selectedplan = GeneralUtils.getPlanDet(plan,0); //information about chosen plan in hashtable
        // This "Public" lookup serves only to read the key info; uBean is looked up again under
        // the key id so the later license and plan-change calls act on that key.
        UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean", "Public");
        Hashtable info = uBean.getApiKeyInfo(zuid);
        String apikeyid = (Long) info.get("ApikeyId") + "";
        logger.info("look up " + apikeyid);
        ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean", apikeyid);
        AdminAPIKeyBean aBean = (AdminAPIKeyBean) BeanUtil.lookup("AdminAPIKeyBean", "Public");
        uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean", apikeyid);
        PlanBean pBean = (PlanBean) BeanUtil.lookup("PlanBean", apikeyid);
        double additional_amount = 0;
        boolean amountcalculated = false;

        Calendar cal1 = Calendar.getInstance();
        String startdate = "";
        // The current plan is read once and supplies the old price and user count to both paths
        // below.
        Hashtable currPlan = pBean.getPlanUsedByUser();
        if ("sharepoint".equals(action)) {
            // nc is the requested user count; a missing or non-numeric value throws, and a
            // negative one ends the request with no forward.
            int selected_no_of_users = Integer.parseInt(request.getParameter("nc"));
            if (selected_no_of_users < 0) {
                return null;
            }
            int current_no_of_users = Integer.parseInt((String) currPlan.get("NUMBER_OF_USERS"));
            // An unchanged count is labelled a downgrade.
            if (selected_no_of_users > current_no_of_users) { //number of user getting increased
                action_details = "upgrade";
            } else {
                action_details = "downgrade";
            }
            Hashtable subscription_detail = pBean.getsubScriptionDetails();//subscriptn detail
            int current_sub_period = (Integer) subscription_detail.get("SUBSCRIPTIONPERIOD");
            double paid_amount = new Double(currPlan.get("PRICE").toString());
            String subscription = request.getParameter("sub");
            selectedplan = GeneralUtils.getPlanDet(plan, selected_no_of_users, subscription);
            logger.info("current plan " + currPlan + ":: selected plan is " + selectedplan);
            int selected_sub_period = 0;
            // Anything other than YEAR, in any case, is treated as monthly; a missing sub
            // parameter throws here.
            if (subscription.equalsIgnoreCase("YEAR")) {
                selected_sub_period = 12;
            } else {
                selected_sub_period = 1;
            }
            // With neither period nor user count changed there is nothing to send to the store.
            if (selected_sub_period == current_sub_period && //if same subscription period
                    (current_no_of_users == selected_no_of_users)) { //and users doesnt changeed
                return null;
            }
            Date curr_dat = new Date();
            Date lastpaymentdate = new Date(sBean.getMetringInitTime());
            // Whole days since the metering start time, which serves as the last payment date;
            // fractions are dropped, so 14.9 days counts as 14.
            int diff_date = (int) ((curr_dat.getTime() - lastpaymentdate.getTime()) / (24 * 60 * 60 * 1000L)); //days since the last payment
            

            double initial_amount = 0;
            double next_month_amount = 0;
            Date next_payment_date = new Date((Long) subscription_detail.get("NEXTPAYMENTDATE"));
            // Calendar month difference between the last and next payment, e.g. a last payment in
            // March and the next in the following March gives 12.
            int remaining_month = (next_payment_date.getYear() - lastpaymentdate.getYear()) * 12 + next_payment_date.getMonth() - lastpaymentdate.getMonth();
            Calendar calendar = Calendar.getInstance();
            boolean change_start_date = false;
            SimpleDateFormat dateFormatter = new SimpleDateFormat("MMddyyyy");
            // Same period, e.g. monthly, 5 to 8 users, paid 10 days ago: initial 3*3=9 and
            // recurring 24; yearly with remaining_month 4: initial (4+1)*3*2=30 and recurring
            // 8*2*12=192.
            if (selected_sub_period == current_sub_period) {
                if (selected_sub_period == 1) {
                    if(diff_date<15) {
						initial_amount = ((selected_no_of_users - current_no_of_users)*3);
                    }
                    next_month_amount = 3 * selected_no_of_users;
                } else {
                    if(diff_date<15) {
                        initial_amount = ((remaining_month + 1) * (selected_no_of_users - current_no_of_users))*2;
                    } else {
                        initial_amount = ((remaining_month) * (selected_no_of_users - current_no_of_users))*2;
                    }
                    next_month_amount = selected_no_of_users*2*12;
                }
            } else if (current_sub_period < selected_sub_period) {
                change_start_date = true;
                initial_amount = ((2*12 * selected_no_of_users));
                if (diff_date < 15) {
                    initial_amount = initial_amount - (current_no_of_users * 3);
                     // Moves cal1 to the day of month of the last payment, so the start date
                     // becomes that day 12 months on rather than 12 months from today.
                     cal1.set(Calendar.DATE, lastpaymentdate.getDate());
                    logger.info("Time is " + cal1 + " actual max" + cal1.getActualMaximum(Calendar.DAY_OF_MONTH) + ":::" + diff_date);
                } 
                cal1.add(Calendar.MONTH, 12);
                startdate = dateFormatter.format(cal1.getTime());
                next_month_amount = 2 * 12 * selected_no_of_users;
            } else { //downgrading
                change_start_date = true;
                if(diff_date>15){                    
                    initial_amount = ((12 - remaining_month) * (current_no_of_users*2)) - paid_amount;
                }else{
                    initial_amount = ((12 - remaining_month +1) * (current_no_of_users*2)) - ((selected_no_of_users - current_no_of_users) * 3)- paid_amount;
                }
                next_month_amount = 3 * selected_no_of_users;
                cal1.add(Calendar.MONTH, 1);
                startdate = dateFormatter.format(cal1.getTime());
            }
            Properties p = new Properties();
            p.put("action", "M");
            p.put("mode", action_details);
            p.put("profileid", subscription_detail.get("PROFILEID"));
            p.put("amount", next_month_amount);
            logger.info("calculated initial_amount " + initial_amount);
            // Only a positive initial charge is sent; zero or negative amounts leave the key out.
            if (initial_amount > 0) {
                p.put("initialamount", initial_amount);
            }
            if (change_start_date) {
                p.put("startdate", startdate);
            }
            logger.info("Properties given to store is " + p);
            Hashtable ht = pBean.connectStore(p);
            logger.info("Response from store " + ht);
            // Plan and license are changed only when the store answers 200 and RESULT parses to 0;
            // otherwise the request still forwards to success with nothing saved.
            if ((Integer) ht.get("responseCode") == 200) {
                Properties result = (Properties) ht.get("properties");
                if (Integer.parseInt((String) result.get("RESULT")) == 0) {
                    logger.info("Values given to updatePlanChange" + selectedplan +"::::::" + result +  "cal1 " + cal1 + "::::" + selected_sub_period);
                    // cal1 carries the start date set above, or the current time when the period
                    // did not change.
                    pBean.updateChangedPlanDetails(selectedplan, result, "Modify", cal1,selected_sub_period,(Long) info.get("ApikeyId"));
                    uBean.GenerateLicense((String) info.get("Company"), emailid, selected_no_of_users + "", (String) info.get("Apikey"), apikeyid, info.get("SecretKey") + "");
                    request.setAttribute("apikey", "Download");
                }
            }                       
            return mapping.findForward("success");
        }

        // Non-sharepoint path: allowed is the chosen plan's limit and used is this month's
        // document count.
        long allowed = new Long(selectedplan.get("ALLOWEDLIMIT").toString());
        Calendar cal = Calendar.getInstance();
        long used = sBean.getMontntlyMetrics_DOC(cal.get(Calendar.MONTH), cal.get(Calendar.YEAR), -1);
        // Negative when moving to a cheaper plan.
        additional_amount = new Double(selectedplan.get("PRICE").toString()) - new Double(currPlan.get("PRICE").toString());
        if ("upgrade".equalsIgnoreCase(action_details)) {
            aBean.enableKey(new Long(apikeyid));
        } else if ("downgrade".equalsIgnoreCase(action_details)) {
            // Usage already above the new limit disables the key and adds the over-limit charge to
            // the difference.
            if (used > allowed) {
                aBean.disableKey(new Long(apikeyid));
                additional_amount += sBean.CalculateMoneyForAdditionalUsage(currPlan, (used - allowed));
                amountcalculated = true;
            }
        }
        // With no plan chosen and no over-limit charge, the pending payment profile is cancelled.
        if (plan.equals("0") && !amountcalculated) {
            pBean.cancelTransaction(pBean.getProfileId());
        }
        uBean.updatePlanChange(currPlan.toString(), System.currentTimeMillis(), additional_amount);
        uBean.changeLicenseDetails(selectedplan);
        // This path returns no forward.
        return null;
    }
}
