package com.adventnet.zohoapi.bean;

import java.io.InputStream;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Map;

/**
 * Per-user key registration, usage charts and licence operations. The usage getters return
 * double[][], the same type as the data parameter of drawChart.
 */
public interface UserAPIKeyBean {


	/**
	 * apiKeyType is a boxed Integer and may be null, unlike the primitive uds.
	 */
	abstract String registerAPIKey(String zuid,Integer apiKeyType, String timeZone,String whichCompany,int uds,String love) throws Exception;

	abstract boolean disableMyKey(String APIKey) throws Exception;
	
	abstract String registerAPIKeyForSharePoint(String zuid) throws Exception;

	abstract double[][] getBandwidthUsageForThisWeek(String apiKey, String timeZone) throws Exception;

	abstract double[][] getBandwidthUsageForLast7days(String apiKey, String timeZone) throws Exception;

	abstract double[][] getBandwidthUsageForThisMonth(String apiKey, String timeZone) throws Exception;

	abstract double[][] getUDSForLast7days(String apiKey, String timeZone) throws Exception;

	abstract double[][] getUDSForThisWeek(String apiKey, String timeZone) throws Exception;

	abstract double[][] getUDSForThisMonth(String apiKey, String timeZone) throws Exception;

	abstract void drawChart(double[][] data, String title, Comparable[] x, Comparable[]y, String XAxis, String YAxis,String time);

	abstract void updateCompanyDetails(String zuid, String name,String address, String phone,String address1);

	abstract void addCompanyDetails(String zuid, String name,String address, String phone);

	abstract Map getCompanyDetails();

	abstract String getAPIKeyforZUID(String ticket) throws Exception;
	
	abstract Hashtable getApiKeyInfo(String apiKey) throws Exception;

	abstract byte[] getInvoiceDetails(String invoice);

	/**
	 * The returned InputStream is Closeable, and the caller that receives it is responsible for
	 * closing it.
	 */
	abstract InputStream readFileContent(String content,String userName) throws Exception;

	abstract byte[] getContent(String content, String time) throws Exception;

	abstract void changeOwner(String emailId, String email);

	/**
	 * Both ResultSets are supplied by the caller and must still be open during this call; reading
	 * from a closed one fails.
	 */
	abstract void MigrationCode(ResultSet MigrationTable, ResultSet old);

	abstract byte[] GenerateLicense(String plan_value, String iDValue,String date_time, String fileName, String contents, String mail_Id);

	/**
	 * The key id is taken as a double here, not the long used elsewhere, and getPlanChange
	 * likewise returns a double.
	 */
	abstract boolean updatePlanChange(String plan, long date_time, double apiKeyID);

	abstract double getPlanChange();
	
	abstract boolean changeLicenseDetails(Hashtable change);
	
	abstract boolean oldUsernameEmailidPresent(String request, String email, String password);
	
	abstract Hashtable getUserApiKeyInfo(String zuid) throws Exception;
	
	abstract String updateAPIKey(String Key, String info, String moreInfo,int minutes) throws Exception;

	abstract double[][] getUDSForYears(String key, String string) throws Exception;
	
	abstract double[][] getBandwidthUsageForYears(String key, String string) throws Exception;
	
	abstract double[][] getUDSForThisMonth(String key, String timeZone, int standard) throws Exception;

	abstract boolean reserveMissedSpace(String key);
}
