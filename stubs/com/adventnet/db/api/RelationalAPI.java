package com.adventnet.db.api;

// Stand-in for the vendor framework's relational API.

import com.adventnet.ds.query.AlterTableQuery;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.SelectQuery;

import java.sql.Connection;

public class RelationalAPI
{
	private static final RelationalAPI INSTANCE = new RelationalAPI();

	public static RelationalAPI getInstance()
	{
		return INSTANCE;
	}

	public String getSelectSQL(SelectQuery query) throws Exception
	{
		throw new UnsupportedOperationException("getSelectSQL");
	}

	public Connection getConnection() throws Exception
	{
		throw new UnsupportedOperationException("getConnection");
	}

	public DataSet executeQuery(SelectQuery query, Connection connection) throws Exception
	{
		throw new UnsupportedOperationException("executeQuery");
	}

	public void alterTable(AlterTableQuery query) throws Exception
	{
		throw new UnsupportedOperationException("alterTable");
	}
}
