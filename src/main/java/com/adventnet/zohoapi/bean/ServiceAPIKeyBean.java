/*
 * Declares the service-side contract for API keys: checking a key's status and validity, and
 * mapping between key strings, key ids and zuids. It also covers recording usage metrics singly or
 * in batches, summing document counts and bandwidth over time ranges, days or months, and billing,
 * fine and payment lookups. It holds no state. The range and monthly queries take no key
 * parameter, so the key they apply to comes from the implementing object.
 */
package com.adventnet.zohoapi.bean;

import java.sql.Date;
import java.util.Hashtable;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Key validation, metering and billing lookups by API key string, key id or zuid. The id types
 * vary between methods (String or long), so convert explicitly when passing values from one to
 * another.
 */
public interface ServiceAPIKeyBean {

	
	abstract int getKeyStatus( String APIKey) throws Exception;
	
	abstract String getKeyDetails(String APIKey) throws Exception;
	
	/**
	 * Metrics are filed by action time: a bandwidth row always, and a document row only when
	 * docoprtype is not -1.
	 */
	abstract void addMetrics(String apiKeyid, long dataSize,int operation,long action_time,int serviceid, int operationtype, int docoprtype,String doctype,String agentname) throws Exception;
                                                                                   
	abstract String getZUIDforAPIKey(String APIKey) throws Exception;
	
	abstract boolean validateAPIKey(String APIKey) throws Exception;
	
	abstract Hashtable getAllowedMetrics(String apikeyid) throws Exception;
	
	/**
	 * length is an int here, while addMetrics takes its data size as a long.
	 */
	abstract boolean checkForBandWidthLimit(String apikeyid, int length) throws Exception;
	
	abstract String getAPIKeyId(String apikey);
	
	abstract String getZUIDforAPIKeyId(String APIKeyId) throws Exception;
	
	/**
	 * fromtime and totime are epoch milliseconds here and in countUserDocumentSession; opr -1
	 * counts every operation.
	 */
	abstract long calculateNumberOfDocs(long fromtime,long totime, int opr) throws Exception;

	/**
	 * Both overloads take raw collection types with no declared element type. A bare null argument
	 * is ambiguous between them and does not compile without a cast.
	 */
	abstract void addMultipleMetrics(final ConcurrentLinkedQueue tempMetric) throws Exception;

	abstract void addMultipleMetrics(final Hashtable hash) throws Exception;
	
	abstract long getMetringInitTime() throws Exception;

	abstract long getExcededLimit(long usedspace, long allowedlimit) throws Exception;

	abstract double CalculateMoneyForAdditionalUsage(Hashtable plan, long usedspace) throws Exception;

	abstract void updateInitMetringTime(long metringTime);

	abstract void addBillingDetails(double amount, Hashtable plandetails, String rpref, String respmsg, int resultCode, long date);

	abstract Hashtable getBillingDetails( int month, int year);
	
	abstract Hashtable getBillingDetails();
	
	abstract Hashtable getBillingList(long fromTime, long toTime);
	
	abstract long addFineAmount(long total);
	
	abstract long getApikeyIdFromMetrics();

	/**
	 * amount and date are Strings here, while addBillingDetails takes a double amount and a long
	 * date.
	 */
	abstract void updatePaymentDate(String amount, int month, int year,
			String date, String rpref, String respmsg,
			int result_cod, Hashtable plandetails);

	abstract boolean checkFinePaymentDateExceeded(long validTill);

	abstract boolean checkPaymentDateExceeded(long billingId);

	abstract long calculateInBoundSpace(long fromtime,long totime) throws Exception;

	/**
	 * Overloaded with the (long, long, int) form below, while this one takes a java.sql.Date and
	 * an operation.
	 */
	abstract long calculateUsedSpace(Date dt,int opr) throws Exception;

	abstract long calculateOutBoundSpace(long fromtime,long totime) throws Exception;

	abstract String getAPIKeyIdFromZUID(String zuid);

	abstract void reserveDataSpace(final String fileAPIKey);

	abstract long updateDailyMetrics_DocsCount(String apikeyid, long noofdoc, Date dt, int opr) throws Exception;

	abstract long updateDailyMetrics_BandWidth(String apikeyid, long dataSize, Date dt, int opr) throws Exception;

	abstract long calculateUsedSpace(long fromtime, long totime, int opr) throws Exception;

	/**
	 * These monthly getters take opr first and then month and year, while getMontntlyMetrics_DOC
	 * and getMontntlyMetrics_BW take month, year, opr. All three are ints, so a wrong order still
	 * compiles.
	 */
	abstract long getDocumentCountForMonth(int opr, int month, int year) throws Exception;

	abstract long getUsedSpaceForMonth(int opr, int month, int year) throws Exception;

	abstract long getDailyMetrics_DOC(long fromdate, long todate, int opr) throws Exception;

	abstract long getDailyMetrics_BW(long fromdate, long todate, int opr) throws Exception;

	/**
	 * Unlike the daily getters above, the monthly getters declare no checked exception.
	 */
	abstract long getMontntlyMetrics_DOC(int month, int year, int opr);

	
	abstract long getMontntlyMetrics_BW(int month, int year, int opr);

	abstract long getLastPaymentDate() throws Exception;

	abstract Hashtable getApiKeyInfo(String apikey, String skey) throws Exception;

	abstract String getAPIKeyInfoAsJson(String apiKey) throws Exception;

	abstract long countUserDocumentSession(long fromtime, long totime, int opr) throws Exception;

	/**
	 * Adds a serviceId argument to the overload above.
	 */
	abstract long countUserDocumentSession(long fromtime, long totime, int opr, int serviceId) throws Exception;
	
	/**
	 * Unlike addMultipleMetrics, this takes the key id explicitly alongside the queue.
	 */
	abstract void addSpecificKeyMetrics(final String apiKeyid,final ConcurrentLinkedQueue tempMetric) throws Exception;

	abstract Hashtable getPaymentDates() throws Exception;
	
}
