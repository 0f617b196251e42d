/*
 * Applies column alterations to one table, one column per loop pass, either through DataAccess or
 * through the relational API inside a transaction. callHandleTblUpdates must run first. It stores
 * the table name, the per-column arrays and the query index in static fields that every instance
 * shares, and handleTableUpdates then reads them. The arrays are indexed in step with colNames, so
 * each must be at least as long.
 */
package com.adventnet.zohoapi.migration;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.AlterTableQuery;
import com.adventnet.ds.query.AlterTableQueryImpl;
import com.adventnet.persistence.DataAccess;

import javax.transaction.TransactionManager;

public class AddColumnZAPIDB extends UpdateHandler{

static String  tableName                 = null;
static String[] colNames                 = null;
static String[] newColnames              = null;
static String[] defValues                = null;
static String[] dataTypes                = null;
static boolean[] isNullable              = null;
static int    [] maxLength               = null;
static int               alterQryIndex   = 0;


public void callHandleTblUpdates(String tablename, String[] colNames, String[] newColnames, String[] defValues, 
		String[] datatypes, boolean[] isnullable, int[] maxlength, int altqryIndex) throws Exception {
	tableName = tablename; 
	this.colNames = colNames;
	this.newColnames = newColnames;
	this.defValues = defValues;
	this.dataTypes = datatypes;
	this.isNullable = isnullable;
	this.maxLength = maxlength;
	alterQryIndex = altqryIndex;	
}

	public void handleTableUpdates(int mode) throws Exception {
		System.err.println("debug :  handleTableUpdates called for with mode : "+mode);
		// A zero or negative index aborts the whole run before any column is touched.
		if (alterQryIndex <=0 ) {
			throw new Exception();
		}
		// One query object is reused for every column, and each pass overwrites all of its
		// settings before the query runs.
		AlterTableQueryImpl AltQry = new AlterTableQueryImpl(tableName, alterQryIndex);
		for(int i=0; i<colNames.length ; i++) {
			AltQry.setColumnName(colNames[i]);
			// Only a non-null, non-empty name renames the column; else the query keeps no earlier column's new name.
			if(newColnames[i] != null && !newColnames[i].equals("")) {
				AltQry.setNewColumnName(newColnames[i]);
			} else {
				AltQry.setNewColumnName(null);
			}
			AltQry.setDefaultValue(defValues[i]);
			AltQry.setDataType(dataTypes[i]);
			AltQry.setMaxLength(maxLength[i]);
			AltQry.setNullable(isNullable[i]);
			AltQry.setDisplayName(colNames[i]);
			
		// Mode 1 alters through DataAccess and any other mode goes through alterTableRel. With
		// colNames {"A","B"} and newColnames {"X",""}, A is renamed to X and B keeps its name.
		if(mode == 1){
			try{
			DataAccess.alterTable(AltQry);
			System.out.println("  JbossDB done ....["+i+"]");
			}catch(Exception e){
				System.out.println(" Problem while migrating JBossDB..."+e.toString());
			}
		}
		else{
			try{
			alterTableRel(AltQry);
			System.out.println("  USERDB done ....["+i+"]");
			}catch(Exception e){
				System.out.println(" Problem while migrating UserDB..."+e.toString());
				}
			}
		}
	}
	/**
	 * Commits on success. On failure it prints the trace, rolls back and rethrows, so the caller
	 * reports the problem.
	 */
	static void alterTableRel(AlterTableQuery alterQuery) throws Exception
    {
		TransactionManager tm = DataAccess.getTransactionManager();
			try {
	    		tm.begin();
	    		RelationalAPI.getInstance().alterTable(alterQuery);
	    		tm.commit();
			}catch(Exception e) {
				e.printStackTrace();
				tm.rollback();
				throw e;
			}
    }
}
