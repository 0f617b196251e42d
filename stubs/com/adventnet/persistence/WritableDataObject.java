package com.adventnet.persistence;

// Stand-in for the vendor framework's DataObject: the rows, of one or more tables, that a query
// gave or that are to be added or updated.

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WritableDataObject implements DataObject
{
	private List<Row> rows = new ArrayList<Row>();

	public boolean isEmpty()
	{
		return rows.isEmpty();
	}

	public Row getFirstRow(String tableName)
	{
		Iterator it = getRows(tableName);
		return it.hasNext() ? (Row) it.next() : null;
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

	List<Row> getRows()
	{
		return rows;
	}

	public void addRow(Row row)
	{
		rows.add(row);
	}

	/** Marks a row as this object's to update; a row read through another object joins this one. */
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
		copy.rows = new ArrayList<Row>();
		for(Row row : rows)
		{
			copy.rows.add((Row) row.clone());
		}
		return copy;
	}

	public String toString()
	{
		return rows.toString();
	}
}
