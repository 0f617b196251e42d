/*
 * Turns select queries into SQL over RelationalAPI's connection, reading each selected table's
 * _ROWID_ as well, so that a joined result row is split into one Row per table and a stored row
 * that several result rows share is kept once. add and update take the same path: a row with no
 * row id is inserted into this instance's space and then takes its table's generated key, if any,
 * as row id, while a stored row issues an UPDATE of only its changed columns by row id and then
 * forgets them. Each call opens its own connection and closes it in finally.
 */
package com.adventnet.persistence;

// Stand-in for the vendor framework's persistence of one data space, over H2 (see RelationalAPI).

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQueryImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PersistenceImpl implements Persistence
{
	private static final String ROWID = "_ROWID_";
	private String space;

	public PersistenceImpl(String space)
	{
		this.space = space;
	}

	public DataObject get(String tableName, Criteria criteria) throws Exception
	{
		SelectQueryImpl query = new SelectQueryImpl(new Table(tableName));
		query.addSelectColumn(new Column(tableName, "*"));
		query.setCriteria(criteria);
		return get(query);
	}

	/** The selected columns of each table come back as that table's rows, each row once. */
	public DataObject get(SelectQuery selectQuery) throws Exception
	{
		SelectQueryImpl query = (SelectQueryImpl) selectQuery;
		List<String[]> targets = new ArrayList<String[]>();
		StringBuffer select = new StringBuffer();
		Set<String> tables = new HashSet<String>();
		for(Column column : query.getSelectColumns())
		{
			String table = column.getTableName();
			if(tables.add(table.toUpperCase()))
			{
				targets.add(new String[] {table, ROWID});
				select.append(select.length() == 0 ? "" : ", ").append(RelationalAPI.quote(table)).append(".").append(ROWID);
			}
			Set<String> names = column.getColumnName().equals("*") ? RelationalAPI.columns(table).keySet() : Collections.singleton(column.getColumnName());
			for(String name : names)
			{
				targets.add(new String[] {table, name});
				select.append(", ").append(new Column(table, name).toSQL());
			}
		}
		List<Object> params = new ArrayList<Object>();
		String sql = query.toSQL(space, select.toString(), params);
		WritableDataObject result = new WritableDataObject();
		Set<String> seen = new HashSet<String>();
		Connection con = RelationalAPI.connection();
		try
		{
			ResultSet rs = prepare(con, sql, params).executeQuery();
			while(rs.next())
			{
				Map<String, Row> rows = new LinkedHashMap<String, Row>();
				for(int i = 0; i < targets.size(); i++)
				{
					String[] target = targets.get(i);
					Row row = rows.get(target[0].toUpperCase());
					if(row == null)
					{
						row = new Row(target[0], space);
						rows.put(target[0].toUpperCase(), row);
					}
					if(target[1].equals(ROWID))
					{
						row.rowId = rs.getLong(i + 1);
					}
					else
					{
						row.getValues().put(target[1].toUpperCase(), rs.getObject(i + 1));
					}
				}
				for(Row row : rows.values())
				{
					if(seen.add(row.getTableName().toUpperCase() + ":" + row.rowId))
					{
						result.addRow(row);
					}
				}
			}
		}
		finally
		{
			con.close();
		}
		return result;
	}

	/** Inserts the object's new rows and hands it back, its rows holding their generated keys. */
	public DataObject add(DataObject dataObject) throws Exception
	{
		return update(dataObject);
	}

	/** Stores the columns set on the object's stored rows, and inserts its new rows. */
	public DataObject update(DataObject dataObject) throws Exception
	{
		Connection con = RelationalAPI.connection();
		try
		{
			for(Row row : ((WritableDataObject) dataObject).getRows())
			{
				if(row.rowId == null)
				{
					insert(con, row);
				}
				else if(!row.changed.isEmpty())
				{
					List<Object> params = new ArrayList<Object>();
					StringBuffer sql = new StringBuffer("UPDATE ").append(table(row.space, row.getTableName())).append(" SET ");
					for(String column : row.changed)
					{
						sql.append(params.isEmpty() ? "" : ", ").append(RelationalAPI.quote(column)).append(" = ?");
						params.add(RelationalAPI.convert(row.getTableName(), column, row.get(column)));
					}
					sql.append(" WHERE ").append(ROWID).append(" = ?");
					params.add(row.rowId);
					prepare(con, sql.toString(), params).executeUpdate();
					row.changed.clear();
				}
			}
		}
		finally
		{
			con.close();
		}
		return dataObject;
	}

	public int update(UpdateQueryImpl query) throws Exception
	{
		List<Object> params = new ArrayList<Object>();
		String sql = query.toSQL(space, params);
		Connection con = RelationalAPI.connection();
		try
		{
			return prepare(con, sql, params).executeUpdate();
		}
		finally
		{
			con.close();
		}
	}

	public DataObject constructDataObject()
	{
		return new WritableDataObject();
	}

	private void insert(Connection con, Row row) throws Exception
	{
		List<Object> params = new ArrayList<Object>();
		StringBuffer columns = new StringBuffer();
		StringBuffer values = new StringBuffer();
		for(Map.Entry<String, Object> entry : row.getValues().entrySet())
		{
			columns.append(params.isEmpty() ? "" : ", ").append(RelationalAPI.quote(entry.getKey()));
			values.append(params.isEmpty() ? "?" : ", ?");
			params.add(RelationalAPI.convert(row.getTableName(), entry.getKey(), entry.getValue()));
		}
		prepare(con, "INSERT INTO " + table(space, row.getTableName()) + " (" + columns + ") VALUES (" + values + ")", params).executeUpdate();
		row.space = space;
		row.changed.clear();
		String generated = RelationalAPI.generatedColumn(row.getTableName());
		if(generated != null)
		{
			row.rowId = (Long) RelationalAPI.convert(row.getTableName(), generated, row.get(generated));
		}
	}

	private static String table(String space, String tableName)
	{
		return RelationalAPI.quote(RelationalAPI.schemaName(space)) + "." + RelationalAPI.quote(tableName);
	}

	private static PreparedStatement prepare(Connection con, String sql, List<Object> params) throws Exception
	{
		PreparedStatement ps = con.prepareStatement(sql);
		for(int i = 0; i < params.size(); i++)
		{
			ps.setObject(i + 1, params.get(i));
		}
		return ps;
	}
}
