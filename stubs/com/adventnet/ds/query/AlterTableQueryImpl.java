package com.adventnet.ds.query;

// Stand-in for the vendor framework's alter-table query.

public class AlterTableQueryImpl implements AlterTableQuery
{
	private String tableName;
	private int operation;
	private String columnName;
	private String newColumnName;
	private String defaultValue;
	private String dataType;
	private int maxLength;
	private boolean nullable;
	private String displayName;

	public AlterTableQueryImpl(String tableName, int operation)
	{
		this.tableName = tableName;
		this.operation = operation;
	}

	public void setColumnName(String columnName)
	{
		this.columnName = columnName;
	}

	public void setNewColumnName(String newColumnName)
	{
		this.newColumnName = newColumnName;
	}

	public void setDefaultValue(String defaultValue)
	{
		this.defaultValue = defaultValue;
	}

	public void setDataType(String dataType)
	{
		this.dataType = dataType;
	}

	public void setMaxLength(int maxLength)
	{
		this.maxLength = maxLength;
	}

	public void setNullable(boolean nullable)
	{
		this.nullable = nullable;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}
}
