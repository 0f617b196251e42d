package com.adventnet.ds.query;

// Stand-in for the vendor framework's select query.

public interface SelectQuery
{
	void addSelectColumn(Column column);

	void setCriteria(Criteria criteria);

	void addJoin(Join join);

	void addSortColumn(SortColumn sortColumn);
}
