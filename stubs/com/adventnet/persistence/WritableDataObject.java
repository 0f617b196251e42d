package com.adventnet.persistence;

// Stand-in for the vendor framework's DataObject implementation.

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WritableDataObject implements DataObject
{
	protected List<Row> rows = new ArrayList<Row>();

	public boolean isEmpty()
	{
		return rows.isEmpty();
	}

	public Row getFirstRow(String tableName)
	{
		for(Row row : rows)
		{
			if(row.getTableName().equalsIgnoreCase(tableName))
			{
				return row;
			}
		}
		return null;
	}

	public Row getRow(String tableName)
	{
		return getFirstRow(tableName);
	}

	public Iterator getRows(String tableName)
	{
		List<Row> found = new ArrayList<Row>();
		for(Row row : rows)
		{
			if(row.getTableName().equalsIgnoreCase(tableName))
			{
				found.add(row);
			}
		}
		return found.iterator();
	}

	public void addRow(Row row)
	{
		rows.add(row);
	}

	public void updateRow(Row row)
	{
		if(!rows.contains(row))
		{
			rows.add(row);
		}
	}

	public Object clone() throws CloneNotSupportedException
	{
		WritableDataObject copy = (WritableDataObject) super.clone();
		copy.rows = new ArrayList<Row>(rows);
		return copy;
	}
}
