package com.adventnet.zohoapi.bean;

import java.sql.Date;
import java.util.Hashtable;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Key validation, metering and billing lookups by API key string, key id or zuid. The id types
 * vary between methods (String, long, int), so convert explicitly when passing values from one to
 * another.
 */
public interface ServiceAPIKeyBean {

	
	abstract int getKeyStatus( String APIKey) throws Exception;
	
	abstract String getKeyDetails(String APIKey) throws Exception;
	
	/**
	 * Metrics are filed by separate day, month and year ints rather than a date object, together
	 * with both the key string and its numeric id.
	 */
	abstract void addMetrics(String zuid, long APIKeyID,int totalDocs,long bandWidth,int month, int year, int day,String reserverdGUID,String apiKey) throws Exception;
                                                                                   
	abstract String getZUIDforAPIKey(String APIKey) throws Exception;
	
	abstract boolean validateAPIKey(String APIKey) throws Exception;
	
	abstract Hashtable getAllowedMetrics(String apiKey) throws Exception;
	
	abstract boolean checkForBandWidthLimit(String apiKey, int numberOfDocumentSession) throws Exception;
	
	abstract String getAPIKeyId(String zuid);
	
	abstract String getZUIDforAPIKeyId(String APIKeyId) throws Exception;
	
	/**
	 * zuid is a long here and in countUserDocumentSession, but a String in getZUIDforAPIKey,
	 * getAPIKeyId and getAPIKeyIdFromZUID.
	 */
	abstract long calculateNumberOfDocs(long APIKeyID,long zuid, int type) throws Exception;

	/**
	 * Calling addMultipleMetrics with a bare null is ambiguous between these two overloads and
	 * will not compile without a cast. ConcurrentLinkedQueue lets other threads keep adding
	 * entries while an implementation reads it.
	 */
	abstract void addMultipleMetrics(final ConcurrentLinkedQueue tempMetric) throws Exception;

	abstract void addMultipleMetrics(final Hashtable hash) throws Exception;
	
	abstract long getMetringInitTime() throws Exception;

	abstract long getExcededLimit(long apiKeyID, long limitType) throws Exception;

	abstract double CalculateMoneyForAdditionalUsage(Hashtable paymentDetails, long apiKeyID) throws Exception;

	abstract void updateInitMetringTime(long metringTime);

	abstract void addBillingDetails(double usedMoney, Hashtable hash, String dateTime, String profile, int numberOfExtraSessions, long apiKey);

	abstract Hashtable getBillingDetails( int year, int month);
	
	abstract Hashtable getBillingDetails();
	
	abstract Hashtable getBillingList(long fromTime, long toTime);
	
	abstract long addFineAmount(long apiKeyId);
	
	abstract long getApikeyIdFromMetrics();

	abstract void updatePaymentDate(String planName, int users, int usedAmount,
			String plan, String validTill, String isLastPayment,
			int credit_limit, Hashtable fields);

	abstract boolean checkFinePaymentDateExceeded(long validTill);

	abstract boolean checkPaymentDateExceeded(long billingId);

	abstract long calculateInBoundSpace(long reservedApikeyId,long apiKeyId) throws Exception;

	abstract long calculateUsedSpace(Date today,int userType) throws Exception;

	abstract long calculateOutBoundSpace(long reservedApikeyId,long apiKeyId2) throws Exception;

	abstract String getAPIKeyIdFromZUID(String zuid);

	abstract void reserveDataSpace(final String fileAPIKey);

	abstract long updateDailyMetrics_DocsCount(String fileAPIKey, long id_apikey, Date todayDate2, int documentSession) throws Exception;

	abstract long updateDailyMetrics_BandWidth(String fileAPIKey, long id_apikey, Date todayDate2, int documentSession) throws Exception;

	abstract long calculateUsedSpace(long filesReserved, long zuid, int last30days) throws Exception;

	abstract long getDocumentCountForMonth(int month2, int year, int apiKeyId) throws Exception;

	abstract long getUsedSpaceForMonth(int month2, int year, int apiKeyId) throws Exception;

	abstract long getDailyMetrics_DOC(long apieKey, long reservedGUID, int days) throws Exception;

	abstract long getDailyMetrics_BW(long apieKey, long reservedGUID, int days) throws Exception;

	/**
	 * Unlike the daily getters above, the monthly getters declare no checked exception and take
	 * the key id as an int.
	 */
	abstract long getMontntlyMetrics_DOC(int currMonth, int currYear, int APIKeyId);

	
	abstract long getMontntlyMetrics_BW(int currMonth, int currYear, int APIKeyId);

	abstract long getLastPaymentDate() throws Exception;

	abstract Hashtable getApiKeyInfo(String apiKey, String zuid) throws Exception;

	abstract String getAPIKeyInfoAsJson(String apiKey) throws Exception;

	abstract long countUserDocumentSession(long apiKeyID, long zuid, int numberOfDocs) throws Exception;

	abstract long countUserDocumentSession(long apiKeyID, long zuid, int type, int subType) throws Exception;
	
	abstract void addSpecificKeyMetrics(final String fileAPIKey,final ConcurrentLinkedQueue tempMetric) throws Exception;

	abstract Hashtable getPaymentDates() throws Exception;
	
}
