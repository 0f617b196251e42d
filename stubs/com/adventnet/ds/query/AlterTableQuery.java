package com.adventnet.ds.query;

// Stand-in for the vendor framework's alter-table query.

public interface AlterTableQuery
{
	void setColumnName(String columnName);

	void setNewColumnName(String newColumnName);

	void setDefaultValue(String defaultValue);

	void setDataType(String dataType);

	void setMaxLength(int maxLength);

	void setNullable(boolean nullable);

	void setDisplayName(String displayName);
}
