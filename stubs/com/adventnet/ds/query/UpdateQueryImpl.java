package com.adventnet.ds.query;

// Stand-in for the vendor framework's update query.

import java.util.LinkedHashMap;
import java.util.Map;

public class UpdateQueryImpl
{
	private String tableName;
	private Criteria criteria;
	private Map<String, Object> updateColumns = new LinkedHashMap<String, Object>();

	public UpdateQueryImpl(String tableName)
	{
		this.tableName = tableName;
	}

	public void setCriteria(Criteria criteria)
	{
		this.criteria = criteria;
	}

	public void setUpdateColumn(String column, Object value)
	{
		updateColumns.put(column, value);
	}
}
