/*
 * Sends form POST requests to a remote API server and returns the raw reply. Each public method
 * packs parallel name and value arrays and passes them to getResponse, which builds the URL from
 * the static apiserverurl plus the action name and posts through WOHTTPClient. validateAPIKey
 * parses the reply into a Hashtable with GeneralUtils, while the two metrics methods discard it.
 * Because apiserverurl is a public mutable static, changing it redirects every later call.
 */
package com.adventnet.zohoapi.filter;

import com.adventnet.zohoapi.util.GeneralUtils;
import com.adventnet.zohoapi.util.WOHTTPClient;

import java.util.Hashtable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ZohoAPIUtils{
	
	static Logger logger = Logger.getLogger(ZohoAPIUtils.class.getName());
	public static String apiserverurl="http://localhost:8081";
	public static String serviceid="0";
	/*Validating api key*/
	public static Hashtable validateAPIKey(String apikey, String skey, String scheme){
		// Starts empty, so a null reply yields an empty table rather than null.
		Hashtable ht = new Hashtable();
		String[] param = {"apikey", "skey", "scheme"};
		String[] value = {apikey, skey, scheme};
		byte[]  b = getResponse("validateapikey", param, value);
		if(b != null){
			// Decodes with the platform default charset.
			String str = new String(b);
			ht = GeneralUtils.convertToHashTable(str, null);	
		}
		return ht;
	}	
	
	public static boolean storeMetrics(Hashtable metricsVal){
		logger.info("Inside storeMetrics()");
		logger.info("ZohoAPIUtils storeMetrics :"+metricsVal);
		Object[] params   = {"metrics" };
		Object[] values   = { metricsVal };
		// The reply is discarded, so true comes back whatever the server answers.
		getResponse("addMetrics", params,values);
		return true;
	}
	
	public static boolean storeAPIMetrics(ConcurrentLinkedQueue metricQueue){
		logger.info("Inside storeMetrics()");
		logger.info("ZohoAPIUtils storeMetrics :"+metricQueue.toString());
		Object[] params   = {"metrics" };
		Object[] values   = { metricQueue };
		getResponse("addAPIMetrics", params,values);
		return true;
	}
	
	public static byte[] getResponse(String action,Object[] param,Object[] values){
		    WOHTTPClient wo = new WOHTTPClient();		
			// For the action "addMetrics" this gives apiserverurl followed by "/addMetrics.do".
			String urlStr=apiserverurl+"/"+action+".do";	
			logger.log(Level.INFO,"Url String is "+urlStr);
			logger.info("***"+logger.getFilter());	
			byte[] data = null;
			String[] paramstr = new String[param.length];
			String[] valuestr = new String[values.length];
			if(param.length == values.length){
				for(int i = 0; i < param.length; i++){
					// Values go out as their toString text, so a Hashtable or queue is sent in its
					// printed form.
					paramstr[i] =  param[i].toString();
					valuestr[i] =  values[i].toString(); 
				}
			}else{
				// On a length mismatch nothing is copied, and both arrays are posted holding only
				// null entries.
				logger.info("Method Argument Passed 'param' & 'values' length NOT EQUAL");
			}
			data = wo.formpost(urlStr, paramstr, valuestr);	
		return data;				
						
	}
}
