package com.adventnet.persistence;

// Stand-in for the vendor framework's Row: the column values of one row of a table.

import java.util.LinkedHashMap;
import java.util.Map;

public class Row
{
	private String tableName;
	private Map<String, Object> values = new LinkedHashMap<String, Object>();

	public Row(String tableName)
	{
		this.tableName = tableName;
	}

	public String getTableName()
	{
		return tableName;
	}

	public void set(String column, Object value)
	{
		values.put(column.toUpperCase(), value);
	}

	public Object get(String column)
	{
		return values.get(column.toUpperCase());
	}

	public String toString()
	{
		return tableName + values;
	}
}
