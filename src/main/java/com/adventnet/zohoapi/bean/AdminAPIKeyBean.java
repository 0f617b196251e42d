package com.adventnet.zohoapi.bean;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.sql.Date;
import java.util.Hashtable;

/**
 * Administrative operations on API keys, addressed by a Long apiKeyId. Every method except
 * getApikeyDetails declares Exception, so callers must handle or rethrow it.
 */
public interface AdminAPIKeyBean {

	abstract boolean activateAPIKey(Long apiKeyId) throws Exception;

	abstract boolean deleteAPIKey(Long apiKeyId) throws Exception;

	abstract boolean enableKey(Long apiKeyId) throws Exception;

	abstract boolean disableKey(Long apiKeyId) throws Exception;

	abstract int sharePointKeyCount() throws Exception;

	abstract Hashtable getAllAPIKeyIDs() throws Exception;

	/**
	 * Get all API Key personal info & settings
	 */
	abstract Row getApikeyDetails(Long apiKeyId);

	/**
	 * The daily variants key a row by a java.sql.Date and an int operation id. The monthly
	 * variants below use month, year and operation values instead.
	 */
	abstract DataObject adminDailyMetricsUpdate_UDS(String apikeyid, long noofdoc, Date dt, int opr,
			DataObject dObj) throws Exception;

	abstract DataObject adminDailyMetricsUpdate_BW(String apikeyid, long boundsize, Date dt, int opr,
			DataObject dObj) throws Exception;

	abstract DataObject adminMonthlyMetricsUpdate_UDS(String apikeyid, long noofdoc, int month, int year,
			int opr, DataObject dObj) throws Exception;

	abstract DataObject adminMonthlyMetricsUpdate_BW(String apikeyid, long boundsize, int month, int year,
			int opr, DataObject dObj) throws Exception;

	abstract boolean adminBaihuiMigrateOlduser(String xmlfileName) throws Exception;

}
