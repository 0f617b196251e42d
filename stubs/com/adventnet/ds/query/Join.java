package com.adventnet.ds.query;

// Stand-in for the vendor framework's join: type 2 is an inner join on the whole criteria.

public class Join
{
	private String referencedTable;
	private Criteria criteria;
	private int joinType;

	public Join(String baseTable, String referencedTable, Criteria criteria, int joinType)
	{
		this.referencedTable = referencedTable;
		this.criteria = criteria;
		this.joinType = joinType;
	}

	public String getReferencedTable()
	{
		return referencedTable;
	}

	public Criteria getCriteria()
	{
		return criteria;
	}

	public int getJoinType()
	{
		return joinType;
	}
}
