package com.adventnet.persistence;

// Stand-in for the vendor framework's Row: the column values of one row of a table. A new row of a
// table with a generated key carries its key from the start; a row read from a space remembers
// where it came from and which columns were set since.

import com.adventnet.db.api.RelationalAPI;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Row implements Cloneable
{
	private String tableName;
	private Map<String, Object> values = new LinkedHashMap<String, Object>();
	Set<String> changed = new LinkedHashSet<String>();
	String space;
	Long rowId;

	public Row(String tableName)
	{
		this.tableName = tableName;
		try
		{
			String generated = RelationalAPI.generatedColumn(tableName);
			if(generated != null)
			{
				set(generated, RelationalAPI.nextId());
			}
		}
		catch(Exception e)
		{
			throw new IllegalStateException("No key for a new " + tableName + " row", e);
		}
	}

	/** A row as it is stored in a space. */
	Row(String tableName, String space)
	{
		this.tableName = tableName;
		this.space = space;
	}

	public String getTableName()
	{
		return tableName;
	}

	public void set(String column, Object value)
	{
		values.put(column.toUpperCase(), value);
		changed.add(column.toUpperCase());
	}

	public Object get(String column)
	{
		return values.get(column.toUpperCase());
	}

	Map<String, Object> getValues()
	{
		return values;
	}

	protected Object clone() throws CloneNotSupportedException
	{
		Row copy = (Row) super.clone();
		copy.values = new LinkedHashMap<String, Object>(values);
		copy.changed = new LinkedHashSet<String>(changed);
		return copy;
	}

	public String toString()
	{
		return tableName + values;
	}
}
