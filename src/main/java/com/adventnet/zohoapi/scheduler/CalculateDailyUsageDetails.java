/*
 * Runs as a task-engine job that walks every API key id from AdminAPIKeyBean and looks up a
 * ServiceAPIKeyBean for each key. For each key it writes document counts and inbound and outbound
 * bandwidth figures for one fixed time window. A high document count is also written to the
 * CommercialPlanLog logger. Each key runs in its own try block, so one key's failure does not stop
 * the others, and exceptions are logged rather than rethrown.
 */
package com.adventnet.zohoapi.scheduler;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;
import com.adventnet.zohoapi.bean.AdminAPIKeyBean;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;
import com.adventnet.zohoapi.util.APIDefs;
import com.adventnet.zohoapi.util.GeneralUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * For each API key, calculates the number of documents and the inbound and outbound
 * bandwidth used in the previous day and stores them in the daily metrics.
 */

public class CalculateDailyUsageDetails implements Task{		
	
		private Logger logger = Logger.getLogger(CalculateDailyUsageDetails.class.getName());
		private Logger plogger = Logger.getLogger("CommercialPlanLog");
		
		public void stopTask() throws TaskExecutionException {
		}
		
		public void executeTask(TaskContext context) throws TaskExecutionException{			
			try{
				logger.info("CalculateDailyUsageDetails schedular is called");	
				plogger.info("Schedular Call Starts On ["+ new SimpleDateFormat("dd-MMM-yyyy").format(new Date())+"]");
				AdminAPIKeyBean aBean = (AdminAPIKeyBean) BeanUtil.lookup("AdminAPIKeyBean");
				Hashtable ht  = aBean.getAllAPIKeyIDs();
				Enumeration enm = ht.keys();			
				// Both window bounds come from GeneralUtils.getStartTime and are computed once, so
				// every key in this run shares the same window.
				long fromtime = GeneralUtils.getStartTime(1);
				long totime  = GeneralUtils.getStartTime(0);
				while(enm.hasMoreElements()){		
					// Reset before each key so the error log names the key that failed, or stays
					// empty if reading the key itself failed.
					String apikeyid = "";
					try{
						// Keys must be Long. The id is kept as a string for the bean calls and
						// parsed back to a Long for the map lookup.
						apikeyid = (Long) enm.nextElement() + "";
						String apikey = ht.get(Long.parseLong(apikeyid)) + "";
						logger.log(Level.INFO,"Apikeyid is " + apikeyid);
					    // A bean is looked up for each key, passing the key id.
					    ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean",apikeyid);	
					    Hashtable allowedmetrics = sBean.getAllowedMetrics(apikeyid);	
					    logger.log(Level.INFO,"Allowed Metrics " + allowedmetrics);
				    	logger.log(Level.INFO,"start time " + new Date(fromtime) + "end time " + new Date(totime));
				    	String email = allowedmetrics.get("EMAIL_ID").toString();
				    	if(email != null){				    		
					    	long opendoc = sBean.calculateNumberOfDocs(fromtime, totime,APIDefs.OPEN);
					    	// Counts are recorded against the window start, converted to a
					    	// java.sql.Date.
					    	sBean.updateDailyMetrics_DocsCount(apikeyid, opendoc,new java.sql.Date(fromtime),APIDefs.OPEN);
					    	logger.info("updateDailyMetrics_DocsCount" + opendoc);
							// A count at or above APIDefs.MaxDailyUDSLimit writes the key and its
							// count to both loggers.
							if(opendoc >= APIDefs.MaxDailyUDSLimit )
							{
								plogger.info("-----------------------------------------------------------");
								plogger.info("APIKey ="+apikey+"  ||  Used UDS ="+opendoc);
								logger.info("---------------------------Commercial Customers--------------------------------");
								logger.info("APIKey ="+apikey+"  ||  Used UDS ="+opendoc);
							}
					    	long inbound = sBean.calculateUsedSpace(fromtime, totime,APIDefs.INBOUND);
					    	sBean.updateDailyMetrics_BandWidth(apikeyid, inbound,new java.sql.Date(fromtime),APIDefs.INBOUND);
					    	long outbound = sBean.calculateUsedSpace(fromtime, totime,APIDefs.OUTBOUND);
					    	sBean.updateDailyMetrics_BandWidth(apikeyid, outbound,new java.sql.Date(fromtime),APIDefs.OUTBOUND);
				    	}
				    	// Only keys whose MAXUDSLIMIT text differs from 60000 go on to sum
				    	// document usage from LAST_PAYMENT_DATE up to now.
				    	if(!allowedmetrics.get("MAXUDSLIMIT").toString().equalsIgnoreCase("60000")){
				    		long lastpaymentdate = (Long)allowedmetrics.get("LAST_PAYMENT_DATE");
				    		long usedspace = sBean.getDailyMetrics_DOC(lastpaymentdate, System.currentTimeMillis(),-1);
				    		logger.info("usedspace is "+usedspace + "allowed space is " + allowedmetrics.get("MAXUDSLIMIT"));
				    		if(usedspace >= Long.parseLong(allowedmetrics.get("MAXUDSLIMIT").toString())){
					    	}
				    	}			    	
					}catch(Exception e){
						logger.log(Level.SEVERE,"Exception in calculating daily usage details for apikeyid " + apikeyid);
						e.printStackTrace();
					}
				}
			}catch(Exception e){
				// Reached only if the bean lookup or the key listing fails; the error is logged,
				// not rethrown.
				logger.log(Level.SEVERE,"Exception in calculating daily usage details");
				e.printStackTrace();
			}
		}
	}
