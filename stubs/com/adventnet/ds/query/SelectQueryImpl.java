package com.adventnet.ds.query;

// Stand-in for the vendor framework's select query.

import java.util.ArrayList;
import java.util.List;

public class SelectQueryImpl implements SelectQuery
{
	private Table table;
	private List<Column> columns = new ArrayList<Column>();
	private List<Join> joins = new ArrayList<Join>();
	private List<SortColumn> sortColumns = new ArrayList<SortColumn>();
	private Criteria criteria;

	public SelectQueryImpl(Table table)
	{
		this.table = table;
	}

	public void addSelectColumn(Column column)
	{
		columns.add(column);
	}

	public void setCriteria(Criteria criteria)
	{
		this.criteria = criteria;
	}

	public void addJoin(Join join)
	{
		joins.add(join);
	}

	public void addSortColumn(SortColumn sortColumn)
	{
		sortColumns.add(sortColumn);
	}
}
