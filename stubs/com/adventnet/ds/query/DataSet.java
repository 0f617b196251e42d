package com.adventnet.ds.query;

// Stand-in for the vendor framework's DataSet: the rows of an executed query.

import java.sql.ResultSet;

public class DataSet
{
	private ResultSet resultSet;

	public DataSet(ResultSet resultSet)
	{
		this.resultSet = resultSet;
	}

	public boolean next() throws Exception
	{
		return resultSet.next();
	}

	public long getLong(int column) throws Exception
	{
		return resultSet.getLong(column);
	}

	public void close() throws Exception
	{
		resultSet.close();
	}
}
