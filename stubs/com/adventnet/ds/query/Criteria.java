package com.adventnet.ds.query;

// Stand-in for the vendor framework's query criteria: 0 = equal (a value, null or another column),
// 14 = between the two values of an array; joined with and/or.

import com.adventnet.db.api.RelationalAPI;

import java.lang.reflect.Array;
import java.util.List;

public class Criteria
{
	public static final int EQUAL = 0;
	public static final int BETWEEN = 14;

	private Column column;
	private Object value;
	private int comparator;
	private Criteria left;
	private Criteria right;
	private String operator;

	public Criteria(Column column, Object value, int comparator)
	{
		this.column = column;
		this.value = value;
		this.comparator = comparator;
	}

	private Criteria(Criteria left, String operator, Criteria right)
	{
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public Criteria and(Criteria criteria)
	{
		return new Criteria(this, "AND", criteria);
	}

	public Criteria and(Column column, Object value, int comparator)
	{
		return and(new Criteria(column, value, comparator));
	}

	public Criteria or(Criteria criteria)
	{
		return new Criteria(this, "OR", criteria);
	}

	/**
	 * The criteria in SQL, its values appended to params as the compared column's type holds them.
	 * A value that column can't hold matches no row.
	 */
	public String toSQL(List<Object> params) throws Exception
	{
		if(operator != null)
		{
			return "(" + left.toSQL(params) + " " + operator + " " + right.toSQL(params) + ")";
		}
		String col = column.toSQL();
		if(value instanceof Column)
		{
			return col + " = " + ((Column) value).toSQL();
		}
		try
		{
			if(comparator == BETWEEN)
			{
				Object from = RelationalAPI.convert(column.getTableName(), column.getColumnName(), Array.get(value, 0));
				Object to = RelationalAPI.convert(column.getTableName(), column.getColumnName(), Array.get(value, 1));
				params.add(from);
				params.add(to);
				return col + " BETWEEN ? AND ?";
			}
			if(comparator == EQUAL)
			{
				if(value == null)
				{
					return col + " IS NULL";
				}
				params.add(RelationalAPI.convert(column.getTableName(), column.getColumnName(), value));
				return col + " = ?";
			}
		}
		catch(NumberFormatException e)
		{
			return "1 = 0";
		}
		throw new UnsupportedOperationException("comparator " + comparator);
	}
}
