/*
 * Admin-only Struts action with two modes. When an action parameter equals ZAPIPowerAdmin, it
 * reserves space for one key id and stores a free subscription whose start is the key's creation
 * time. Without an action parameter, it rebuilds the daily and then monthly document and bandwidth
 * metrics between frmdate and todate for each comma-separated API key. It reports the keys through
 * comma-prefixed valid and invalid strings. Each key uses one Persistence lookup; a DataObject
 * collects one day's or one month's rows, is written with update, and is then replaced by a fresh
 * one.
 */
package com.adventnet.zohoapi.services;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.zohoapi.bean.AdminAPIKeyBean;
import com.adventnet.zohoapi.bean.PlanBean;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;
import com.adventnet.zohoapi.util.APIDefs;
import com.adventnet.zohoapi.util.APIUtil;
import com.adventnet.zohoapi.util.UserUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class MissedMetricEntry extends Action {

    Logger logger = Logger.getLogger(MissedMetricEntry.class.getName());

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

        logger.info("Inside MissedMetricEntry Action class");
        String invalidApikey = "", validApikey = "";
        String loginName = UserUtil.getLoginName();
        String mailId = UserUtil.getLoginEmailID();
        // Non-admins are sent to failure before any request parameter is read.
        boolean isAdmin = AdminService.isValidPowerAdmin(loginName, mailId);
        if (!isAdmin) {
            return mapping.findForward("failure");
        }
        // Any action value other than ZAPIPowerAdmin still forwards to success, carrying an
        // "invalid pass key" message.
        if (request.getParameter("action") != null) {
            if (request.getParameter("action").equals("ZAPIPowerAdmin")) {
                logger.info("in reservemissedspace");
                String apikeyid = request.getParameter("apikeyid");
                UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean");
                ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean");

                String zuid = sBean.getZUIDforAPIKeyId(apikeyid);
                // A key id with no zuid gets the same no_details message as a key without a
                // creation time.
                if (zuid != null) {
                    Hashtable ht = uBean.getApiKeyInfo(zuid);
                    // CreatedOn is required because it becomes the subscription's start time
                    // below.
                    if (ht.get("CreatedOn") != null) {
                        long CreatedOn = Long.parseLong(ht.get("CreatedOn").toString());
                        // Space is reserved before the subscription is stored; an exception here
                        // leaves no subscription.
                        uBean.reserveMissedSpace(apikeyid);
                        PlanBean pBean = (PlanBean) BeanUtil.lookup("PlanBean", apikeyid);
                        
                        Calendar cal = Calendar.getInstance();
                        // The end is three months from the admin's request, not from CreatedOn, so
                        // even an old key gets an end date three months ahead.
                        cal.add(Calendar.MONTH, 3);

                        Hashtable licensedetails = new Hashtable();
                        licensedetails = (Hashtable) APIDefs.freeplan.clone();
                        licensedetails.put("MONITORINGMODE", new Integer(1));
                        licensedetails.put("MAXUDSLIMIT", "3300");//No I18N
                        licensedetails.put("UDSLIMIT", "3000");//No I18N

                        // Same arguments as at key generation, except that the start time is the
                        // key's creation time instead of now.
                        pBean.storeSubscriptionDetails(new Double("0.0"), CreatedOn, new Long(-1), cal.getTimeInMillis(), System.currentTimeMillis(), licensedetails, "", 0, 1, new Long(apikeyid));
                        logger.info("NEWLY APIKey generated, and move to DASHBOARD" + APIDefs.freeplan);
                        logger.info("space doesnot exists " + apikeyid);
                        request.setAttribute("info", "success " + apikeyid);
                    } else {
                        logger.info("no_details_for " + apikeyid);
                        request.setAttribute("info", "no_details_for " + apikeyid);
                    }
                } else {
                    logger.info("no_details_for " + apikeyid);
                    request.setAttribute("info", "no_details_for " + apikeyid);

                }
                return mapping.findForward("success");

            } else {
                logger.info("invalid passkey");
                request.setAttribute("info", "invalid pass key");
                return mapping.findForward("success");
            }
        }
        // Both dates must be present; a missing parameter makes toString throw before any key is
        // processed.
        String fromdate_ = request.getParameter("frmdate").toString();
        String todate_ = request.getParameter("todate").toString();
        // SimpleDateFormat is lenient by default, so out-of-range days roll over instead of
        // failing to parse.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        long gFromDate = Long.valueOf(sdf.parse(fromdate_).getTime()).longValue();
        long gToDate = Long.valueOf(sdf.parse(todate_).getTime()).longValue();
        // Element 0 holds the day strings in the range and element 1 the month-year strings, as
        // read below.
        ArrayList arrlist = APIUtil.getBetweenDateList(fromdate_, todate_);
        ArrayList dailylist = (ArrayList) arrlist.get(0);
        ArrayList monthlist = (ArrayList) arrlist.get(1);
        String apikey = request.getParameter("apikey");
        UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean");
        // StringTokenizer skips empty tokens, so ",a,,b" yields just a and b.
        StringTokenizer st = new StringTokenizer(apikey, ",");
        while (st.hasMoreTokens()) {
            String apikeyToken = st.nextToken();
            String apikeyid = null;
            try {
                // A failed lookup, or a result with no ApikeyId (toString on null throws), marks
                // the key invalid and skips it, including the sleep at the end of the loop.
                Hashtable apikeydet = uBean.getUserApiKeyInfo(apikeyToken);
                apikeyid = apikeydet.get("ApikeyId").toString();
            } catch (Exception e) {
                invalidApikey = invalidApikey + "," + apikeyToken;
                logger.info("APIKey is Invalid, APIKeyDetail for a given APIKey NOT_AVAILABLE");
                e.printStackTrace();
                continue;
            }

            // Persistence and both beans are looked up with the key id, and one pair of
            // DataObjects is built per key.
            Persistence pers = (Persistence) BeanUtil.lookup("Persistence", apikeyid);
            DataObject dObj = pers.constructDataObject();
            DataObject dObj1 = pers.constructDataObject();
            logger.log(Level.INFO, "Apikeyid is " + apikeyid);
            ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean", apikeyid);
            AdminAPIKeyBean aBean = (AdminAPIKeyBean) BeanUtil.lookup("AdminAPIKeyBean", apikeyid);
            Hashtable allowedmetrics = sBean.getAllowedMetrics(apikeyid);
            String email = (String) allowedmetrics.get("EMAIL_ID");
            // A key whose allowed metrics carry no EMAIL_ID is reported invalid, and none of its
            // metrics are rebuilt.
            if (email == null) {
                invalidApikey = invalidApikey + "," + apikeyToken;
            } else {
                // Both report strings begin with a comma; valid keys a and b give ",a,b".
                validApikey = validApikey + "," + apikeyToken;
                Iterator it = dailylist.iterator();
                String tempfromdate = fromdate_;
                String tempnextdate = "";
                int i = 0;
                while (it.hasNext()) {
                    // The first day only seeds the window start; each later day closes a window,
                    // so days d1, d2, d3 give windows d1–d2 and d2–d3. N days give N−1 daily rows,
                    // and a one-day range gives none.
                    if (i == 0) {
                        tempfromdate = it.next().toString();
                        i++;
                        continue;
                    }
                    tempnextdate = it.next().toString();
                    long fromdate = Long.valueOf(sdf.parse(tempfromdate).getTime());
                    long todate = Long.valueOf(sdf.parse(tempnextdate).getTime());

                    // daily document metrics: 0 opened, 1 edited, 3 saved, 2 viewed
                    long opendoc = sBean.calculateNumberOfDocs(fromdate, todate, APIDefs.OPEN);
                    // Each update returns the DataObject that the next call extends, so all six
                    // metrics for the day gather in one object; the row is dated by the window
                    // start.
                    dObj = aBean.adminDailyMetricsUpdate_UDS(apikeyid, opendoc, new Date(fromdate), APIDefs.OPEN, dObj);
                    long editdoc = sBean.calculateNumberOfDocs(fromdate, todate, APIDefs.EDIT);
                    dObj = aBean.adminDailyMetricsUpdate_UDS(apikeyid, editdoc, new Date(fromdate), APIDefs.EDIT, dObj);
                    long savedoc = sBean.calculateNumberOfDocs(fromdate, todate, APIDefs.SAVE);
                    dObj = aBean.adminDailyMetricsUpdate_UDS(apikeyid, savedoc, new Date(fromdate), APIDefs.SAVE, dObj);
                    long viewdoc = sBean.calculateNumberOfDocs(fromdate, todate, APIDefs.VIEW);
                    dObj = aBean.adminDailyMetricsUpdate_UDS(apikeyid, viewdoc, new Date(fromdate), APIDefs.VIEW, dObj);

                    // daily bandwidth metrics: 0 inbound, 1 outbound
                    long inbound = sBean.calculateUsedSpace(fromdate, todate, APIDefs.INBOUND);
                    dObj = aBean.adminDailyMetricsUpdate_BW(apikeyid, inbound, new Date(fromdate), APIDefs.INBOUND, dObj);
                    long outbound = sBean.calculateUsedSpace(fromdate, todate, APIDefs.OUTBOUND);
                    dObj = aBean.adminDailyMetricsUpdate_BW(apikeyid, outbound, new Date(fromdate), APIDefs.OUTBOUND, dObj);
                    // The window slides forward, the day's rows are written, and a fresh
                    // DataObject stops the next update from writing this day again.
                    tempfromdate = tempnextdate;
                    pers.update(dObj);
                    dObj = pers.constructDataObject();
                }
                Iterator ite = monthlist.iterator();
                int monthyrs[] = new int[2];
                int month = 0, year = 0;
                String month_year = null;
                int monthCount = 0;
                while (ite.hasNext()) {
                    month_year = ite.next().toString();
                    // getTokenizedDate returns month at index 0 and year at index 1.
                    monthyrs = APIUtil.getTokenizedDate(month_year);
                    month = monthyrs[0];
                    year = monthyrs[1];
                    // monthly metrics

                    long fromdate = Long.valueOf(sdf.parse("01-" + month + "-" + year).getTime());
                    // The window runs from midnight of day 1 to midnight of the month's last day,
                    // as given by getDaysCountForMonth.
                    long todate = Long.valueOf(sdf.parse(APIUtil.getDaysCountForMonth(month, year) + "-" + month + "-" + year).getTime());
                    logger.info("fromdate :" + fromdate + " todate :" + todate);
                    // Monthly figures are read with getDailyMetrics_DOC and getDailyMetrics_BW
                    // over the month's window; this key's daily rows were already written by the
                    // loop above.
                    long opendoc = sBean.getDailyMetrics_DOC(fromdate, todate, APIDefs.OPEN);
                    dObj1 = aBean.adminMonthlyMetricsUpdate_UDS(apikeyid, opendoc, month, year, APIDefs.OPEN, dObj1);
                    long editdoc = sBean.getDailyMetrics_DOC(fromdate, todate, APIDefs.EDIT);
                    dObj1 = aBean.adminMonthlyMetricsUpdate_UDS(apikeyid, editdoc, month, year, APIDefs.EDIT, dObj1);
                    long savedoc = sBean.getDailyMetrics_DOC(fromdate, todate, APIDefs.SAVE);
                    dObj1 = aBean.adminMonthlyMetricsUpdate_UDS(apikeyid, savedoc, month, year, APIDefs.SAVE, dObj1);
                    long viewdoc = sBean.getDailyMetrics_DOC(fromdate, todate, APIDefs.VIEW);
                    dObj1 = aBean.adminMonthlyMetricsUpdate_UDS(apikeyid, viewdoc, month, year, APIDefs.VIEW, dObj1);

                    // monthly bandwidth metrics

                    long inbound = sBean.getDailyMetrics_BW(fromdate, todate, APIDefs.INBOUND);
                    dObj1 = aBean.adminMonthlyMetricsUpdate_BW(apikeyid, inbound, month, year, APIDefs.INBOUND, dObj1);
                    long outbound = sBean.getDailyMetrics_BW(fromdate, todate, APIDefs.OUTBOUND);
                    dObj1 = aBean.adminMonthlyMetricsUpdate_BW(apikeyid, outbound, month, year, APIDefs.OUTBOUND, dObj1);
                    logger.info("devxxopendoc -" + opendoc + "editdoc -" + editdoc + "savedoc -" + savedoc + "viewdoc -" + viewdoc + "inbound -" + inbound + "outbound -" + outbound);
                    // As in the daily loop, each month is written on its own and the DataObject is
                    // then replaced.
                    pers.update(dObj1);
                    dObj1 = pers.constructDataObject();
                }
            }
            // Pauses two seconds after every key that passed the lookup, whether or not it had an
            // email.
            Thread.sleep(2000);
        }
        // Both report strings are empty when no key falls into that group.
        request.setAttribute("invalidApikey", invalidApikey);
        request.setAttribute("validApikey", validApikey);
        request.setAttribute("showdiv", "missmetric");
        logger.info("invalidApikey:" + invalidApikey);
        return mapping.findForward("success");
    }
}
