package com.adventnet.ds.query;

// Stand-in for the vendor framework's select query, written as SQL over the tables of a data space.

import com.adventnet.db.api.RelationalAPI;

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

	public List<Column> getSelectColumns()
	{
		return columns;
	}

	public String toSQL(String space, List<Object> params) throws Exception
	{
		StringBuffer select = new StringBuffer();
		for(Column column : columns)
		{
			select.append(select.length() == 0 ? "" : ", ").append(column.toSQL());
		}
		return toSQL(space, select.toString(), params);
	}

	/** The query with the given select list; the tables take their own names as aliases. */
	public String toSQL(String space, String select, List<Object> params) throws Exception
	{
		StringBuffer sql = new StringBuffer("SELECT ").append(select).append(" FROM ").append(from(space, table.getTableName()));
		for(Join join : joins)
		{
			// In this stub only inner joins (type 2) are written, and any other type throws,
			// unlike the framework's query, which also builds left joins.
			if(join.getJoinType() != 2)
			{
				throw new UnsupportedOperationException("join type " + join.getJoinType());
			}
			sql.append(" INNER JOIN ").append(from(space, join.getReferencedTable())).append(" ON ").append(join.getCriteria().toSQL(params));
		}
		if(criteria != null)
		{
			sql.append(" WHERE ").append(criteria.toSQL(params));
		}
		for(int i = 0; i < sortColumns.size(); i++)
		{
			sql.append(i == 0 ? " ORDER BY " : ", ").append(sortColumns.get(i).toSQL());
		}
		return sql.toString();
	}

	private static String from(String space, String tableName)
	{
		return RelationalAPI.quote(RelationalAPI.schemaName(space)) + "." + RelationalAPI.quote(tableName) + " " + RelationalAPI.quote(tableName);
	}

	public String toString()
	{
		try
		{
			return toSQL(RelationalAPI.getSpace(), new ArrayList<Object>());
		}
		catch(Exception e)
		{
			return "SelectQuery on " + table.getTableName();
		}
	}
}
