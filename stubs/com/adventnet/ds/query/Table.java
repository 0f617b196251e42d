package com.adventnet.ds.query;

// Stand-in for the vendor framework's query table.

public class Table
{
	private String tableName;

	public Table(String tableName)
	{
		this.tableName = tableName;
	}

	public String getTableName()
	{
		return tableName;
	}
}
