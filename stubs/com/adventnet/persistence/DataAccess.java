package com.adventnet.persistence;

// Stand-in for the vendor framework's DataAccess.

import com.adventnet.ds.query.AlterTableQuery;

import javax.transaction.TransactionManager;

public class DataAccess
{
	public static DataObject constructDataObject()
	{
		return new WritableDataObject();
	}

	public static void alterTable(AlterTableQuery query) throws Exception
	{
		throw new UnsupportedOperationException("alterTable");
	}

	public static TransactionManager getTransactionManager() throws Exception
	{
		throw new UnsupportedOperationException("getTransactionManager");
	}
}
