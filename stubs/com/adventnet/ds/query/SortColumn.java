package com.adventnet.ds.query;

// Stand-in for the vendor framework's sort column.

public class SortColumn
{
	private Column column;
	private boolean ascending;

	public SortColumn(Column column, boolean ascending)
	{
		this.column = column;
		this.ascending = ascending;
	}

	public String toSQL()
	{
		return column.toSQL() + (ascending ? " ASC" : " DESC");
	}
}
