package com.adventnet.ds.query;

// Stand-in for the vendor framework's query column ("*" for all columns; SUM and COUNT aggregates).

import com.adventnet.db.api.RelationalAPI;

public class Column
{
	private String tableName;
	private String columnName;
	private String function;

	public Column(String tableName, String columnName)
	{
		this.tableName = tableName;
		this.columnName = columnName;
	}

	private Column(Column column, String function)
	{
		this(column.tableName, column.columnName);
		this.function = function;
	}

	public Column summation()
	{
		return new Column(this, "SUM");
	}

	public Column count()
	{
		return new Column(this, "COUNT");
	}

	public String getTableName()
	{
		return tableName;
	}

	public String getColumnName()
	{
		return columnName;
	}

	/** The column in SQL, qualified by its table's name, which queries use as the table's alias. */
	public String toSQL()
	{
		String sql = columnName.equals("*") ? "*" : RelationalAPI.quote(tableName) + "." + RelationalAPI.quote(columnName);
		return function == null ? sql : function + "(" + sql + ")";
	}
}
