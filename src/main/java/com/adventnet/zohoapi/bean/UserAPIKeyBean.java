/*
 * Declares the user-facing API key contract: registering, updating, disabling and transferring
 * keys, and building usage series as double[][] for bandwidth and UDS over weeks, months and
 * years. It also covers drawing charts, managing company and license details, and reading stored
 * file content by key id. It holds no state.
 */
package com.adventnet.zohoapi.bean;

import java.io.InputStream;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Map;

public interface UserAPIKeyBean {


	/**
	 * usage is a boxed Integer and may be null, unlike the primitive type.
	 */
	abstract String registerAPIKey(String zuid,Integer usage, String company,String desc,int type,String reseller_zuid) throws Exception;

	abstract boolean disableMyKey(String APIKey) throws Exception;
	
	abstract String registerAPIKeyForSharePoint(String zuid) throws Exception;

	/**
	 * Each usage getter takes a filename besides the key id, and drawChart also takes a filename
	 * along with the data and its row and column keys.
	 */
	abstract double[][] getBandwidthUsageForThisWeek(String apikeyid, String filename) throws Exception;

	abstract double[][] getBandwidthUsageForLast7days(String apikeyid, String filename) throws Exception;

	abstract double[][] getBandwidthUsageForThisMonth(String apikeyid, String filename) throws Exception;

	abstract double[][] getUDSForLast7days(String apikeyid, String filename) throws Exception;

	abstract double[][] getUDSForThisWeek(String apikeyid, String filename) throws Exception;

	abstract double[][] getUDSForThisMonth(String apikeyid, String filename) throws Exception;

	abstract void drawChart(double[][] data, String apikeyid, Comparable[] rowkeys, Comparable[] columnkeys, String filename, String domainlbl,String rangelbl);

	abstract void updateCompanyDetails(String company, String contNo,String website, String address,String fax);

	abstract void addCompanyDetails(String contNo, String website,String address, String fax);

	abstract Map getCompanyDetails();

	abstract String getAPIKeyforZUID(String zuid) throws Exception;
	
	abstract Hashtable getApiKeyInfo(String zuid) throws Exception;

	abstract byte[] getInvoiceDetails(String invoice);

	/**
	 * Takes the same arguments as getContent below, but returns an InputStream where getContent
	 * returns a byte[].
	 */
	abstract InputStream readFileContent(String apikeyid,String filePath) throws Exception;

	abstract byte[] getContent(String apikeyid, String filePath) throws Exception;

	abstract void changeOwner(String zuid, String apikeyid);

	/**
	 * Takes two JDBC ResultSets and declares no checked exception.
	 */
	abstract void MigrationCode(ResultSet profile, ResultSet key);

	abstract byte[] GenerateLicense(String company, String emailId,String clients, String apikey, String apikeyid, String skey);

	abstract boolean updatePlanChange(String oldplandetails, long dt, double amount);

	abstract double getPlanChange();
	
	abstract boolean changeLicenseDetails(Hashtable change);
	
	abstract boolean oldUsernameEmailidPresent(String username, String emailId, String zuid);
	
	abstract Hashtable getUserApiKeyInfo(String apikey) throws Exception;
	
	/**
	 * type is a primitive int here, as in registerAPIKey.
	 */
	abstract String updateAPIKey(String apikeyId, String zuid, String company,int type) throws Exception;

	abstract double[][] getUDSForYears(String apikeyid, String filename) throws Exception;
	
	abstract double[][] getBandwidthUsageForYears(String apikeyid, String filename) throws Exception;
	
	/**
	 * Overloads getUDSForThisMonth with an added int year.
	 */
	abstract double[][] getUDSForThisMonth(String apikeyid, String filename, int year) throws Exception;

	abstract boolean reserveMissedSpace(String key);
}
