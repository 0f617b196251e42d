package com.adventnet.ds.query;

// Stand-in for the vendor framework's query criteria (0 = equal, 14 = between).

public class Criteria
{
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
}
