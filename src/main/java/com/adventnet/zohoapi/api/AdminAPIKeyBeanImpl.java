/*
 * Manages rows of the APIKey table and their related usage and plan data. The status methods look
 * up the Persistence bean and read the key by ID. All of them except delete also require an
 * expected current status. They then set STATUS and write the DataObject back, returning false on
 * no match or any exception. The four metrics methods never save anything themselves: they only
 * add or update rows in the DataObject the caller passes in and return it, so the caller must
 * persist it. The migration method imports rows from an XML file, then walks every APIKey row to
 * reserve missing data spaces, start bandwidth scheduling and store a free plan subscription.
 */
package com.adventnet.zohoapi.api;

import com.adventnet.collaboration.Collaboration;
import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.ReadOnlyPersistence;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.xml.Xml2DoConverter;
import com.adventnet.zohoapi.bean.AdminAPIKeyBean;
import com.adventnet.zohoapi.bean.PlanBean;
import com.adventnet.zohoapi.util.APIDefs;

import java.sql.Date;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.logging.Logger;

public class AdminAPIKeyBeanImpl implements AdminAPIKeyBean{
	/**
	 * Shared by the metrics and migration methods to record whether rows were added, updated or
	 * skipped.
	 */
	Logger logger = Logger.getLogger(AdminAPIKeyBeanImpl.class.getName());
	
	
	
	/**************************************************************************************************************************
	 * 
	 * 	Description :
	 * 
	 * 		This method sets the APIKEY status to DELETED (3)
	 * 		
	 * 	@Param 
	 * 
	 * 		apiKeyID - ID of the APIKEY
	 * 
	 ***************************************************************************************************************************/
	
	@Override
	public boolean deleteAPIKey(Long apiKeyID) throws Exception {
		
		// The match is on ID alone, so a key in any status, including one already deleted, ends up
		// DELETED. Exceptions are printed and turned into false instead of reaching the caller.
		try
		{
			Persistence persistence = (Persistence) BeanUtil.lookup("Persistence", "Public");
			Criteria crt1 = new Criteria(new Column("APIKey","API_KEY_ID"),apiKeyID,0);
			DataObject lDO=persistence.get("APIKey",crt1);
			if(lDO.isEmpty())
			{
				return false;
			}
			// Only the first matching row is changed.
			Row key=lDO.getFirstRow("APIKey");
				
			key.set("STATUS", APIDefs.DELETED);
			// updateRow records the change inside the DataObject, and the following update writes
			// that DataObject back to the database; both calls are needed for the new status to be
			// stored.
			lDO.updateRow(key);
			persistence.update(lDO);
			
			//Should We Delete The Related Details like LicenceDetails,Datacenter,APIkeyProps,APIKeyProfile Here?
		} 
		catch (Exception e) 
		{
			 e.printStackTrace();
			 return false;			 
		}
		
		return true;
	}
	
	
	
	/**************************************************************************************************************************
	 * 
	 * 	Description :
	 * 
	 * 		This method sets a DELETED (3) APIKEY status to ACTIVATED/Enabled (1)
	 * 		
	 * 	@Param 
	 * 
	 * 		apiKeyID - ID of the APIKEY
	 * 
	 ***************************************************************************************************************************/
	
	@Override
	public boolean activateAPIKey(Long apiKeyID) throws Exception {
		try
		{	
			Persistence persistence = (Persistence) BeanUtil.lookup("Persistence", "Public");
			Criteria crt1 = new Criteria(new Column("APIKey","API_KEY_ID"),apiKeyID,0);
			// Pinning STATUS to DELETED means an active or disabled key yields an empty result and
			// the method returns false, leaving it untouched.
			crt1 = crt1.and(new Criteria(new Column("APIKey","STATUS"),Integer.valueOf(APIDefs.DELETED),0));
			DataObject lDO=persistence.get("APIKey",crt1);
			if(lDO.isEmpty())
			{
				return false;
			}
			Row key=lDO.getFirstRow("APIKey");
				
			key.set("STATUS", APIDefs.ACTIVE);
			lDO.updateRow(key);
			persistence.update(lDO);
		}
		catch (Exception e) {
			 e.printStackTrace();
			 return false;			 
		}
		return true;		
	}
	
	
	/**************************************************************************************************************************
	 * 
	 * 	Description :
	 * 
	 * 		This method sets an in-use (1) APIKEY status to DISABLED (2)
	 * 		
	 * 	@Param 
	 * 
	 * 		apiKeyID - ID of the APIKEY
	 * 
	 ***************************************************************************************************************************/
	
	
	@Override
	public boolean disableKey(Long apiKeyID) throws Exception {
		try
		{
			Persistence persistence = (Persistence) BeanUtil.lookup("Persistence", "Public");
			Criteria crt1 = new Criteria(new Column("APIKey","API_KEY_ID"),apiKeyID,0);
			// Only a key that is currently active matches, so disabling a deleted or already
			// disabled key returns false.
			crt1 = crt1.and(new Criteria(new Column("APIKey","STATUS"),Integer.valueOf(APIDefs.ACTIVE),0));
			DataObject lDO=persistence.get("APIKey",crt1);
			if(lDO.isEmpty())
			{
				return false;
			}
			Row key=lDO.getFirstRow("APIKey");
				
			key.set("STATUS", APIDefs.INACTIVE);
			lDO.updateRow(key);
			persistence.update(lDO);
			
		}
		catch (Exception e) {
			 e.printStackTrace();
			 return false;			 
		}
		return true;
	}


	// Sets a DISABLED (2) APIKEY status back to in use (1)
	@Override
	public boolean enableKey(Long apiKeyID) throws Exception {
		try
		{
			Persistence persistence = (Persistence) BeanUtil.lookup("Persistence", "Public");
			Criteria crt1 = new Criteria(new Column("APIKey","API_KEY_ID"),apiKeyID,0);
			// Only a disabled key matches; active and deleted keys return false unchanged.
			crt1 = crt1.and(new Criteria(new Column("APIKey","STATUS"),Integer.valueOf(APIDefs.INACTIVE),0));
			DataObject lDO=persistence.get("APIKey",crt1);
			if(lDO.isEmpty())
			{
				return false;
			}
			Row key=lDO.getFirstRow("APIKey");
				
			key.set("STATUS", APIDefs.ACTIVE);
			lDO.updateRow(key);
			persistence.update(lDO);
		}
		catch (Exception e) {
			 e.printStackTrace();
			 return false;			 
		}
		return true;
	}



	@Override
	public Hashtable getAllAPIKeyIDs() throws Exception {
		
		// No criteria are set, so every APIKey row in any status is read and mapped from
		// API_KEY_ID to API_KEY. An empty table gives an empty map. Hashtable throws
		// NullPointerException on a null key or value, and that exception, like any lookup
		// failure, propagates since nothing is caught here.
		SelectQueryImpl sql = new SelectQueryImpl(new Table("APIKey"));
		sql.addSelectColumn(new Column("APIKey", "*"));	
		
		
		Persistence pers = (Persistence) BeanUtil.lookup("Persistence", "Public");
		DataObject dobj = pers.get(sql); 
		
		Iterator itr= dobj.getRows("APIKey");
		
		Hashtable ht=new Hashtable();
		
		while(itr.hasNext())
		{
			Row rw = (Row) itr.next();
			ht.put((Long)rw.get("API_KEY_ID"), (String) rw.get("API_KEY"));
		}
		
		return ht;
		
	}
	
	
	
	@Override
	public int sharePointKeyCount() throws Exception {
		// Returns 1 without reading any data.
		return 1;
	}
	public void SharePointKeyList() {
		
	}

	
	
	@Override
	public Row getApikeyDetails(Long apikeyid) {
		Row rw = null;
		try {
			 // Reads through the bean registered as "CachedPersistence" instead of the Persistence
			 // bean used by the other methods.
			 ReadOnlyPersistence persistence =(ReadOnlyPersistence)BeanUtil.lookup("CachedPersistence", "Public");
			 SelectQueryImpl sqlIml = new SelectQueryImpl(new Table("APIKey"));
			 // Only APIKeyProfile columns are selected, so the DataObject holds profile rows and
			 // the returned Row comes from that table.
			 sqlIml.addSelectColumn(new Column("APIKeyProfile","*"));
			 Criteria cri = new Criteria(new Column("APIKeyProfile", "API_KEY_ID"), apikeyid, 0);
			 // The join condition carries both the ID filter and the equality of the two
			 // API_KEY_ID columns.
			 cri = cri.and(new Column("APIKeyProfile", "API_KEY_ID"), new Column("APIKey", "API_KEY_ID"), 0);
			 Join shrJoin = new Join("APIKey","APIKeyProfile",cri,2);
			 sqlIml.addJoin(shrJoin);
			 DataObject dObj = persistence.get(sqlIml);
			 return dObj.getRow("APIKeyProfile");
		} catch (Exception e) {
			 // On any exception the method returns null, because rw is never assigned.
			 e.printStackTrace();
		}
		 return rw;
	}

	@Override
	public DataObject adminDailyMetricsUpdate_UDS(String apikeyid, long noofdoc,Date dt, int opr,DataObject dObj) throws Exception {
			 // Checks for an existing DailyMetrics_DOC row with the given DATE and, unless opr is
			 // -1, the same API_OPERATION. API_KEY_ID is not part of the check, so a row stored
			 // for that date under any key counts as already done.
			 SelectQueryImpl sqlIml = new SelectQueryImpl(new Table("DailyMetrics_DOC"));
			 sqlIml.addSelectColumn(new Column("DailyMetrics_DOC","*"));
			 Criteria crit = new Criteria(new Column("DailyMetrics_DOC","DATE"),dt,0);
			 // With opr -1 the check matches any operation on that date, yet a new row still
			 // stores -1 as its API_OPERATION.
			 if (opr != -1) {
				crit = crit.and(new Criteria(new Column("DailyMetrics_DOC","API_OPERATION"),opr,0));
			}
			 sqlIml.setCriteria(crit);
			 Persistence pers = (Persistence)BeanUtil.lookup("Persistence");
			 DataObject dataObj = pers.get(sqlIml);
			 if (dataObj.isEmpty()) {
				Row rw = new Row("DailyMetrics_DOC");
			 	rw.set("API_KEY_ID", apikeyid);
				rw.set("DATE", dt);
				rw.set("TOTAL_DOC_OPR_COUNT", noofdoc);
				rw.set("API_OPERATION", opr);
				// The row is only added to the caller's dObj; nothing reaches the database until
				// the caller persists it.
				dObj.addRow(rw);
			} else {
				// An existing row is left as it is and noofdoc is discarded.
				logger.info("Date ["+dt+"]'s - DailyMetrics_Doc_TABLE Update for APIKEY_ID :"+apikeyid+" Already done.");
			}
			logger.info("DailyMetrics_DOC_TABLE Currently Added/Updated "+ "'DataObject' is :" + dObj);
		return dObj;
	}

	@Override
	public DataObject adminDailyMetricsUpdate_BW(String apikeyid, long boundsize,Date dt, int opr, DataObject dObj) throws Exception {
			// Same flow as the daily document method, but it stores DATA_SIZE from boundsize
			// instead of a document count.
			SelectQueryImpl sqlIml = new SelectQueryImpl(new Table("DailyMetrics_BW"));
			 sqlIml.addSelectColumn(new Column("DailyMetrics_BW","*"));
			 Criteria crit = new Criteria(new Column("DailyMetrics_BW","DATE"),dt,0);
			 if (opr != -1) {
				crit = crit.and(new Criteria(new Column("DailyMetrics_BW","API_OPERATION"),opr,0));
			}
			 sqlIml.setCriteria(crit);
			 Persistence pers = (Persistence)BeanUtil.lookup("Persistence");
			 DataObject dataObj = pers.get(sqlIml);
			 if (dataObj.isEmpty()) {
				Row rw = new Row("DailyMetrics_BW");
			 	rw.set("DATA_SIZE", boundsize);
			 	rw.set("API_KEY_ID", apikeyid);
				rw.set("DATE", dt);
				rw.set("API_OPERATION", opr);
				dObj.addRow(rw);
		
			} else {
				logger.info("Date ["+dt+"]'s - DailyMetrics_Doc_TABLE Update for APIKEY_ID :"+apikeyid+" Already done.");
			}
			logger.info("DailyMetrics_BW_TABLE Currently Added/Updated "+ "'DataObject' is :" + dObj);
		return dObj;
	}

	/**
	 * Unlike the daily methods, an existing MonthlyMetrics_DOC row is overwritten instead of being
	 * left alone. Example: with opr -1 and stored rows for two operations in that month and year,
	 * the first row fetched is rewritten with API_OPERATION -1 and the new count.
	 */
	@Override
	public DataObject adminMonthlyMetricsUpdate_UDS(String apikeyid, long noofdoc, int month,int year,int opr, DataObject dObj) throws Exception {
		 SelectQueryImpl sql = new SelectQueryImpl(new Table("MonthlyMetrics_DOC"));
		 sql.addSelectColumn(new Column("MonthlyMetrics_DOC", "*"));
		 Criteria cri = new Criteria(new Column("MonthlyMetrics_DOC", "MONTH"),month, 0);
		 cri = cri.and((new Criteria(new Column("MonthlyMetrics_DOC", "YEAR"),year, 0)));
		 if (opr != -1) {
			cri = cri.and(new Criteria(new Column("MonthlyMetrics_DOC", "API_OPERATION"),opr, 0));
		}
		 sql.setCriteria(cri);
		 // Logs the SQL text generated for this query.
		 logger.info("RawSQL for TEST -"+RelationalAPI.getInstance().getSelectSQL(sql));
		 Persistence pers = (Persistence)BeanUtil.lookup("Persistence");
		 DataObject datObj = pers.get(sql);
		 if (datObj.isEmpty()) {
			 logger.info( "Monthly_DOC add Row");
			 Row rw = new Row("MonthlyMetrics_DOC");
			 rw.set("API_KEY_ID", apikeyid);
			 rw.set("MONTH", month);
			 rw.set("YEAR", year);
			 rw.set("TOTAL_DOC_OPR_COUNT", noofdoc);
			 rw.set("API_OPERATION", opr);
			 dObj.addRow(rw);
		 } else {
			 logger.info("Monthly_DOC upate Row");
			 // The stored count is replaced by noofdoc, not added to, and the fetched row is
			 // handed to the caller's dObj as an update.
			 Row rw = datObj.getFirstRow("MonthlyMetrics_DOC");
			 rw.set("API_KEY_ID", apikeyid);
			 rw.set("MONTH", month);
			 rw.set("YEAR", year);
			 rw.set("TOTAL_DOC_OPR_COUNT", noofdoc);
			 rw.set("API_OPERATION", opr);
			 dObj.updateRow(rw);
		 }
		 logger.info("MonthlyMetrics_DOC_TABLE Currently Added/Updated "+ "'DataObject' is :" + dObj);
		 return dObj;
	}

	@Override
	public DataObject adminMonthlyMetricsUpdate_BW(String apikeyid, long boundsize, int month,int year,int opr, DataObject dObj) throws Exception {
		 SelectQueryImpl sqlIml = new SelectQueryImpl(new Table("MonthlyMetrics_BW"));
		 sqlIml.addSelectColumn(new Column("MonthlyMetrics_BW","*"));
		 Criteria crit = new Criteria(new Column("MonthlyMetrics_BW", "MONTH"),month, 0);
		 crit = crit.and((new Criteria(new Column("MonthlyMetrics_BW", "YEAR"),year, 0)));
		 if (opr != -1) {
			 crit = crit.and((new Criteria(new Column("MonthlyMetrics_BW", "API_OPERATION"),opr, 0)));
		}
		 sqlIml.setCriteria(crit);
		 Persistence pers = (Persistence)BeanUtil.lookup("Persistence");
		 DataObject dataObj = pers.get(sqlIml);
		 if (dataObj.isEmpty()) {
			Row rw = new Row("MonthlyMetrics_BW");
			rw.set("DATA_SIZE", boundsize);
		 	rw.set("API_KEY_ID", apikeyid);
		 	rw.set("MONTH", month);
		 	rw.set("YEAR", year);
		 	rw.set("API_OPERATION", opr);
			dObj.addRow(rw);
		} else {
			 // The stored DATA_SIZE is replaced by boundsize, not accumulated, and the row is
			 // registered as an update in the caller's dObj.
			 Row rw = dataObj.getFirstRow("MonthlyMetrics_BW");
			 rw.set("DATA_SIZE", boundsize);
			 rw.set("API_KEY_ID", apikeyid);
			 rw.set("MONTH", month);
			 rw.set("YEAR", year);
			 rw.set("API_OPERATION", opr);
			 dObj.updateRow(rw);
		}
		logger.info("MonthlyMetrics_BW_TABLE Currently Added/Updated "+ "'DataObject' is :" + dObj);
		return dObj;
	}

	/**
	 * Exceptions outside the per-key blocks are rethrown, so a failed XML read, import or key
	 * query aborts the run. Per-key failures are only printed, and the method still returns true.
	 */
	@Override
	public boolean adminBaihuiMigrateOlduser(String xmlfileName)throws Exception {
		logger.info("Inside Method adminBaihuiMigrateOlduser()");
		Persistence pers;
		DataObject dObj;
		DataObject dataObj=null;
		try
		{
			pers = (Persistence)BeanUtil.lookup("Persistence");
			Xml2DoConverter xml2doconverter = new Xml2DoConverter();
		
			logger.info("xmlfileName ::: "+xmlfileName);
			// Parses the named XML file into a DataObject, which update then writes to the
			// database even if it is empty.
			dObj = xml2doconverter.transform(xmlfileName);
			logger.info("dObj.isEmpty() :: "+dObj.isEmpty());
			if(!dObj.isEmpty())
			{
				Iterator it = dObj.getRows("APIKeyProfile");
				Row row = null;
				while(it.hasNext())
				{
					row = (Row)it.next();
				}
			}
			pers.update(dObj);
			
			
			// Reserve a data space for every API key that has none
			SelectQueryImpl sqlIml = new SelectQueryImpl(new Table("APIKey"));
			sqlIml.addSelectColumn(new Column("APIKey", "*"));
			
			Persistence persis = (Persistence)BeanUtil.lookup("Persistence");
			// This one list of all APIKey rows drives both loops below. If it is empty, neither
			// loop runs.
			dataObj = persis.get(sqlIml);
			if(!dataObj.isEmpty())
			{
				Iterator it = dataObj.getRows("APIKey");
				Row row = null;
				String apikeyid=null;
				
				while(it.hasNext())
				{
					row = (Row)it.next();
					apikeyid = row.get("API_KEY_ID").toString();
					
					// Each key has its own try block, so one failing key is printed and the loop
					// continues with the next.
					try{
					Collaboration c=(Collaboration)BeanUtil.lookup("CollaborationBean");
					// The key ID string is the data space name, and reserving only when none
					// exists lets a rerun skip keys already handled.
					if(!c.dataSpaceExists(apikeyid))
					{
						logger.info("DataSpace not exist for ZUID-->"+apikeyid);
						c.reserveDataSpace(apikeyid);
					}
					}catch(Exception e){e.printStackTrace();}
				}
			}	
			
			// Schedule bandwidth calculation and store a free plan subscription for every API key
			if(!dataObj.isEmpty())
			{
				Iterator it = dataObj.getRows("APIKey");
				Row row = null;
				String apikeyid=null;
				
				while(it.hasNext())
				{
					row = (Row)it.next();
					apikeyid = row.get("API_KEY_ID").toString();
					try
					{
						// The PlanBean is looked up with the key ID as its second argument, once
						// per key.
						PlanBean pBean = ((PlanBean)BeanUtil.lookup("PlanBean",apikeyid));
						pBean.addSchedularToCalculateUsedBandWidth();
						
					Calendar cal=Calendar.getInstance();
					// The subscription end time is two calendar months after now; a call at noon
					// on the 10th of a month gives noon on the 10th two months later.
					cal.add(Calendar.MONTH, 2);
					Hashtable licensedetails=new Hashtable();
					// clone gives each key its own shallow copy of the shared free plan table, and
					// the empty Hashtable created just before is discarded.
					licensedetails=(Hashtable)APIDefs.freeplan.clone();
					
					
					String licenseresult = pBean.storeSubscriptionDetails(new Double("0.0"), System.currentTimeMillis(), new Long(-1), cal.getTimeInMillis(), System.currentTimeMillis(), licensedetails, "", 0, 1,new Long(apikeyid));
					
					logger.info("licenseTblEntry :: APIKeyId - "+ apikeyid + ":: result :: "+licenseresult);
					
					// Pauses 250 ms after each key, so 40 keys add at least 10 seconds to the run.
					Thread.sleep(250);
					}
					catch(Exception e){e.printStackTrace();}
					}
				}	
			
		}
		catch (Exception e) {
			 throw e; 
		}
		logger.info("Migration Finished");
		
		return true;
	}
}
