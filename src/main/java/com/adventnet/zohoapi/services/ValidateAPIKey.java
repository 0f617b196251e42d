/*
 * Answers a Struts request that checks an API key given by the "apikey" and "skey" parameters and
 * writes the result as the text of a Hashtable. A key with a "valid" value other than -1 gets its
 * allowed metrics loaded through the per-key ServiceAPIKeyBean and PlanBean. An expired "Free
 * Partner" plan has its payment period rolled forward. When "valid" is 1, document usage since the
 * last payment date is checked against the plan limit, and the monitoring mode is set to 2 when
 * the limit is used up.
 */
package com.adventnet.zohoapi.services;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.zohoapi.bean.AdminAPIKeyBean;
import com.adventnet.zohoapi.bean.PlanBean;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;

import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ValidateAPIKey extends Action
{

    Logger logger = Logger.getLogger( ValidateAPIKey.class.getName() );
    /**
     * Separate logger that receives only the line written when a key runs out of its document
     * limit.
     */
    Logger elogger = Logger.getLogger( "ExceedUDS" );
    /**
     * Shared by every request this instance serves; it holds each key seen on a non-https scheme
     * once, and nothing shown ever removes an entry.
     */
    Hashtable httpaccess = new Hashtable();

    public ActionForward execute( ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response ) throws Exception
    {
        String apikey = request.getParameter( "apikey" );
        String skey = request.getParameter( "skey" );
        String scheme = request.getParameter("scheme");
        Hashtable metric = new Hashtable();
        if( apikey != null )
        {
            ServiceAPIKeyBean sBean = (ServiceAPIKeyBean)BeanUtil.lookup( "ServiceAPIKeyBean" );
            AdminAPIKeyBean aBean = (AdminAPIKeyBean)BeanUtil.lookup("AdminAPIKeyBean");
            // The returned table must hold an Integer under "valid", or the unboxing on the next
            // line fails.
            Hashtable apidet = sBean.getApiKeyInfo( apikey, skey );
            int valid = (Integer)apidet.get( "valid" );

            // A value of -1 skips all lookups, so the response then holds only "valid".
            if( valid != -1 )
            {
                String apikeyid = apidet.get( "ApikeyId" ).toString();
                logger.info("apikeyid is " + apikeyid + " schemeee is"+scheme);

                try{
                    // A missing scheme parameter counts as https here, so it is never recorded.
                    if(scheme != null && !scheme.equalsIgnoreCase("https"))
                    {
                        if(httpaccess.get(apikey) == null)
                        {
                            logger.info("httpaccess ::: " + apikeyid);
                            httpaccess.put(apikey,"httpaccess");
                        }
                    }
                }
                catch (Exception e) {
                    logger.info("error while writing scheme to log");
                    e.printStackTrace();
                }
                // Both beans are looked up again, this time bound to the key id, so later calls
                // act on that key's own data.
                sBean = (ServiceAPIKeyBean)BeanUtil.lookup( "ServiceAPIKeyBean", apikeyid );
                PlanBean pBean = (PlanBean)BeanUtil.lookup("PlanBean", apikeyid);

                metric = sBean.getAllowedMetrics( apikeyid );
                metric.put( "SSL", "true" );
                metric.put( "apikeyid", apikeyid );
                logger.log( Level.INFO, "apikeyid is " + apikeyid + " valid is " + valid );

                try
                {
                    Calendar today = Calendar.getInstance();
                    Calendar npay = Calendar.getInstance();
                    // The stored value is parsed as epoch milliseconds; any parse or lookup
                    // failure jumps to the catch, and the metrics gathered so far are still
                    // written.
                    npay.setTimeInMillis(new Long(metric.get("NEXT_PAYMENT_DATE").toString()));
                    String email = metric.get("EMAIL_ID") + "";
                    int monitoring_mode = Integer.parseInt(metric.get("MONITORINGMODE") + "");

                    if(metric.get("PLAN_NAME").toString().equalsIgnoreCase("Free Partner") && today.after(npay)){

                        logger.info("npdate before today");

                        // Move the free plan's payment period forward so it covers today
                        Calendar lpay = null;
                        // Keeps today's month but uses the old due day: with a due day of 15,
                        // today the 20th gives the 15th of next month, while today the 10th gives
                        // the 15th of this month.
                        Calendar newnpay = (Calendar)today.clone();
                        newnpay.set(Calendar.DATE, npay.get(Calendar.DATE));
                        if(today.after(newnpay))
                        {
                            newnpay.add(Calendar.MONTH, 1);
                        }
                        // The last payment date is set one month before the new due date, so the
                        // stored period always contains today.
                        lpay = (Calendar)newnpay.clone();
                        lpay.add(Calendar.MONTH, -1);
                        pBean.updatePayment(lpay.getTimeInMillis(), newnpay.getTimeInMillis());

                        // A plan in mode 2 is moved to mode 1 once its period is renewed.
                        if(monitoring_mode == 2){
                            pBean.changeMonitoringMode(1);
                        }
                    }
                    // Mode 3 skips the usage check entirely.
                    if( valid == 1 && monitoring_mode != 3 ){
                        long allowedlimit = Long.parseLong(pBean.getUdsLimit() +"");
                        // Counts documents from the last payment date up to now, passing -1 as the
                        // bean's final argument.
                        long usedspace = sBean.calculateNumberOfDocs(Long.parseLong(metric.get("LAST_PAYMENT_DATE").toString()),System.currentTimeMillis(),-1);
                        long remaining_uds = allowedlimit - usedspace;

                        logger.info("allowedlimit"+allowedlimit+ " usedspace" +usedspace+ " remaining_uds:" +remaining_uds);

                        // The second condition stops an account already in mode 2 from being
                        // logged and switched again on each request.
                        if(remaining_uds <= 0 && monitoring_mode != 2) {
                            elogger.info("Exceeded User  -  apikeyid::"+apikeyid+" allowedlimit::" +allowedlimit+" NextPayDate"+npay.getTime() + " Exceeded on :"+today.getTime());
                            pBean.changeMonitoringMode(2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            logger.log( Level.INFO, " valid is " + valid);
            // Added after the metrics so it overwrites any "valid" entry they held.
            metric.put("valid",valid);
        }
        logger.log( Level.INFO, metric.toString() );
        PrintWriter out = response.getWriter();
        // The body is the Hashtable's toString form, such as {valid=1, SSL=true, ...}, or just {}
        // when no apikey was sent.
        out.write( metric.toString() );
        out.close();
        return null;
    }
}
