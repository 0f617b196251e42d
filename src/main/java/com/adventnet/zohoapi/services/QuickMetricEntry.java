/*
 * Struts action that lets a power admin rebuild stored usage metrics for every API key over a date
 * range. Each key's service and admin beans and persistence are looked up under its id; for each
 * day the service bean's document and bandwidth counts are written through the admin bean, then
 * each month is totalled from daily metrics the same way. Keys with no EMAIL_ID in their allowed
 * metrics are skipped, and the valid and skipped ids are returned to the page as comma-led lists.
 */
package com.adventnet.zohoapi.services;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.zohoapi.bean.AdminAPIKeyBean;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;
import com.adventnet.zohoapi.util.APIDefs;
import com.adventnet.zohoapi.util.APIUtil;
import com.adventnet.zohoapi.util.UserUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

  public class QuickMetricEntry extends Action {

    Logger logger = Logger.getLogger(QuickMetricEntry.class.getName());

    public ActionForward execute(ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) throws Exception {

        logger.info("Inside QuickMetricEntry Action class");	
		String validApikey = "";
		String invalidApikey = "";
        String loginName = UserUtil.getLoginName();
		String mailId = UserUtil.getLoginEmailID();
        // Anyone who is not a valid power admin is forwarded to failure before any parameter is
        // read.
        boolean isAdmin = AdminService.isValidPowerAdmin(loginName, mailId);
        if (isAdmin == false) {
            return mapping.findForward("failure");
        }
		
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			// A missing frmdate or todate throws here; the outer catch logs it, and the page still
			// forwards to success without the result attributes.
			String fromdate_ = request.getParameter("frmdate").toString();
			String todate_ = request.getParameter("todate").toString();
			AdminAPIKeyBean aBean1 = (AdminAPIKeyBean)BeanUtil.lookup("AdminAPIKeyBean");
			Hashtable ht = aBean1.getAllAPIKeyIDs();
			logger.info("List of apikey id is " + ht);
			Enumeration enm = ht.keys();
			// The helper returns two lists: element 0 holds each day in the range and element 1
			// each month, used by the daily and monthly loops respectively.
			ArrayList arrlist = com.adventnet.zohoapi.util.APIUtil.getBetweenDateList(fromdate_, todate_);
			ArrayList dailylist = (ArrayList)arrlist.get(0);
			ArrayList monthlist = (ArrayList)arrlist.get(1);
						
			ServiceAPIKeyBean sBean = null;
			AdminAPIKeyBean aBean = null; 
			String apikeyid = null;
			Hashtable allowedmetrics = null;
			Persistence pers = null;
			DataObject  dObj = null;
			DataObject  dObj1 = null;
			String email = null;					

			while(enm.hasMoreElements()){
			
				// Keys of the id table are Long and are turned into strings for the bean lookups.
				apikeyid= (Long) enm.nextElement()+"";
				logger.log(Level.INFO, "Apikeyid is "+apikeyid);
				sBean = (ServiceAPIKeyBean)BeanUtil.lookup("ServiceAPIKeyBean",apikeyid);
				aBean = (AdminAPIKeyBean)BeanUtil.lookup("AdminAPIKeyBean",apikeyid);
				try {
					allowedmetrics = sBean.getAllowedMetrics(apikeyid);
				} catch (Exception e) {
					allowedmetrics = new Hashtable();	// a key without a plan yet: not rebuilt, the next keys still are
				}
				logger.log(Level.INFO, "Allowed Metrics "+allowedmetrics);
				pers = (Persistence)BeanUtil.lookup("Persistence",apikeyid);
				dObj = pers.constructDataObject();
				dObj1 = pers.constructDataObject();
				// EMAIL_ID marks a key whose metrics can be rebuilt; without it the key is only
				// listed as invalid.
				email = (String)allowedmetrics.get("EMAIL_ID");
				if(email != null) { 	
							
					Iterator it = dailylist.iterator();		
					String tempfromdate = fromdate_;
					String tempnextdate = "";
					int i = 0;
					// Days are taken in consecutive pairs: the first entry only sets the start, so
					// dates 1, 2, 3 write metrics for day 1 (1 to 2) and day 2 (2 to 3), and the
					// last date gets no row of its own.
					while(it.hasNext()){
						if(i==0) {
							tempfromdate = it.next().toString();
							i++;
							continue;
						}
						tempnextdate = it.next().toString(); 
						
						// Dates parse with dd-MM-yyyy at local midnight, giving millisecond bounds
						// for the counts.
						long fromdate = Long.valueOf(sdf.parse(tempfromdate).getTime());
						long todate = Long.valueOf(sdf.parse(tempnextdate).getTime());
									
						long opendoc = sBean.calculateNumberOfDocs(fromdate,todate,APIDefs.OPEN);
						dObj = aBean.adminDailyMetricsUpdate_UDS(apikeyid,opendoc,new Date(fromdate),APIDefs.OPEN,dObj);
						
						long editdoc = sBean.calculateNumberOfDocs(fromdate,todate,APIDefs.EDIT);
						dObj = aBean.adminDailyMetricsUpdate_UDS(apikeyid,editdoc,new Date(fromdate),APIDefs.EDIT,dObj);
						
						long savedoc = sBean.calculateNumberOfDocs(fromdate,todate,APIDefs.SAVE);
						dObj = aBean.adminDailyMetricsUpdate_UDS(apikeyid,savedoc,new Date(fromdate),APIDefs.SAVE,dObj);
						
						long viewdoc = sBean.calculateNumberOfDocs(fromdate,todate,APIDefs.VIEW);
						dObj = aBean.adminDailyMetricsUpdate_UDS(apikeyid,viewdoc,new Date(fromdate),APIDefs.VIEW,dObj);
						
						long inbound = sBean.calculateUsedSpace(fromdate,todate,APIDefs.INBOUND);
						dObj = aBean.adminDailyMetricsUpdate_BW(apikeyid,inbound,new Date(fromdate),APIDefs.INBOUND,dObj);
						
						long outbound = sBean.calculateUsedSpace(fromdate,todate,APIDefs.OUTBOUND);
						dObj = aBean.adminDailyMetricsUpdate_BW(apikeyid,outbound,new Date(fromdate),APIDefs.OUTBOUND,dObj);
						
						tempfromdate = tempnextdate;
						// Each day is saved on its own, and a fresh data object stops the next
						// day's rows from being written again.
						pers.update(dObj);
						dObj = pers.constructDataObject();
					}
					
					Iterator ite = monthlist.iterator();
					
					int[] monthyrs = new int[2];							
					int month = 0,year= 0,i1 = 0;
					String month_year = null;
								
					while(ite.hasNext()){
						month_year = ite.next().toString();
						monthyrs = APIUtil.getTokenizedDate(month_year);					
						month = monthyrs[0] ;
						year  = monthyrs[1]	;			
						
						// For month 2 of a 29-day year the range runs from "01-2-year" to
						// "29-2-year", the count coming from getDaysCountForMonth.
						long fromdate = Long.valueOf(sdf.parse("01-" + month + "-" + year).getTime());
					    long todate = Long.valueOf(sdf.parse(APIUtil.getDaysCountForMonth(month,year) + "-" + month + "-" + year).getTime());
						
						long opendoc = sBean.getDailyMetrics_DOC(fromdate,todate,APIDefs.OPEN);                    //FOR DOC_0=Open
						dObj1 = aBean.adminMonthlyMetricsUpdate_UDS(apikeyid,opendoc,month,year,APIDefs.OPEN,dObj1);
						
						long editdoc = sBean.getDailyMetrics_DOC(fromdate,todate,APIDefs.EDIT);                    //FOR DOC_1=Edit
						dObj1 = aBean.adminMonthlyMetricsUpdate_UDS(apikeyid,editdoc,month,year,APIDefs.EDIT,dObj1);
						
						long savedoc = sBean.getDailyMetrics_DOC(fromdate,todate,APIDefs.SAVE);                    //FOR DOC_3=Save
						dObj1 = aBean.adminMonthlyMetricsUpdate_UDS(apikeyid,savedoc,month,year,APIDefs.SAVE,dObj1);
						
						long viewdoc = sBean.getDailyMetrics_DOC(fromdate,todate,APIDefs.VIEW);                  //FOR DOC_2=View
						dObj1 = aBean.adminMonthlyMetricsUpdate_UDS(apikeyid,viewdoc,month,year,APIDefs.VIEW,dObj1);
						
						long inbound = sBean.getDailyMetrics_BW(fromdate,todate,APIDefs.INBOUND);                        //FOR BW_0=inbound
						dObj1 = aBean.adminMonthlyMetricsUpdate_BW(apikeyid,inbound,month,year,APIDefs.INBOUND,dObj1);
						
						long outbound = sBean.getDailyMetrics_BW(fromdate,todate,APIDefs.OUTBOUND);                        //FOR BW_1=outbound
						dObj1 = aBean.adminMonthlyMetricsUpdate_BW(apikeyid,outbound,month,year,APIDefs.OUTBOUND,dObj1);
						
						logger.info("tamxxopendoc -" + opendoc + "editdoc -" + editdoc + "savedoc -" + savedoc + "viewdoc -" + viewdoc + "inbound -" + inbound + "outbound -" + outbound);

						// One save per month, then a fresh object, mirroring the daily loop.
						pers.update(dObj1);
						dObj1 = pers.constructDataObject();
					}
					// Each id is prefixed with a comma, so a non-empty list starts with ",".
					validApikey = validApikey + "," + apikeyid;
				} else { 
					invalidApikey = invalidApikey + "," + apikeyid;
				}
				// Waits two seconds between keys, so the whole run takes at least two seconds per
				// key.
				Thread.sleep(2000);
			}
		   request.setAttribute("invalidApikey",invalidApikey);
		   request.setAttribute("validApikey",validApikey);
		   request.setAttribute("showdiv","qukmissmetric");
				
		} catch (Exception e){
			logger.log(Level.SEVERE,"Exception in calculating daily usage details");
			e.printStackTrace();
		}
        return mapping.findForward("success");
    }
}
