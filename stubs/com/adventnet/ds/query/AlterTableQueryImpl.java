package com.adventnet.ds.query;

// Stand-in for the vendor framework's alter-table query. Its operation: ADD_COLUMN (1) adds the column,
// MODIFY_COLUMN (2) gives the column its new type, default and nullability and, when a new name is
// set, renames it. A display name is the framework's meta-data only and does not reach the database.

import com.adventnet.db.api.RelationalAPI;

import java.util.ArrayList;
import java.util.List;

public class AlterTableQueryImpl implements AlterTableQuery
{
	public static final int ADD_COLUMN = 1;
	public static final int MODIFY_COLUMN = 2;

	private String tableName;
	private int operation;
	private String columnName;
	private String newColumnName;
	private String defaultValue;
	private String dataType;
	private int maxLength;
	private boolean nullable;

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
	}

	public String getTableName()
	{
		return tableName;
	}

	/** The statements that alter the table in the space's schema. */
	public List<String> toSQL(String space)
	{
		String table = "ALTER TABLE " + RelationalAPI.quote(RelationalAPI.schemaName(space)) + "." + RelationalAPI.quote(tableName);
		String definition = RelationalAPI.quote(columnName) + " " + dataType + (maxLength > 0 ? "(" + maxLength + ")" : "")
				+ (defaultValue == null ? "" : " DEFAULT '" + defaultValue.replace("'", "''") + "'") + (nullable ? " NULL" : " NOT NULL");
		List<String> sql = new ArrayList<String>();
		if(operation == ADD_COLUMN)
		{
			sql.add(table + " ADD COLUMN " + definition);
		}
		else if(operation == MODIFY_COLUMN)
		{
			sql.add(table + " ALTER COLUMN " + definition);
			if(newColumnName != null && !newColumnName.equals(columnName))
			{
				sql.add(table + " ALTER COLUMN " + RelationalAPI.quote(columnName) + " RENAME TO " + RelationalAPI.quote(newColumnName));
			}
		}
		else
		{
			throw new IllegalArgumentException("No alter operation " + operation);
		}
		return sql;
	}
}
