package com.adventnet.ds.query;

// Stand-in for the vendor framework's update query: sets columns of the rows its criteria match (all rows without criteria).

import com.adventnet.db.api.RelationalAPI;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UpdateQueryImpl
{
	private String tableName;
	private Criteria criteria;
	private Map<String, Object> updateColumns = new LinkedHashMap<String, Object>();

	public UpdateQueryImpl(String tableName)
	{
		this.tableName = tableName;
	}

	public void setCriteria(Criteria criteria)
	{
		this.criteria = criteria;
	}

	public void setUpdateColumn(String column, Object value)
	{
		updateColumns.put(column, value);
	}

	public String toSQL(String space, List<Object> params) throws Exception
	{
		StringBuffer sql = new StringBuffer("UPDATE ").append(RelationalAPI.quote(RelationalAPI.schemaName(space))).append(".")
				.append(RelationalAPI.quote(tableName)).append(" ").append(RelationalAPI.quote(tableName)).append(" SET ");
		int i = 0;
		for(Map.Entry<String, Object> entry : updateColumns.entrySet())
		{
			sql.append(i++ == 0 ? "" : ", ").append(RelationalAPI.quote(entry.getKey())).append(" = ?");
			params.add(RelationalAPI.convert(tableName, entry.getKey(), entry.getValue()));
		}
		if(criteria != null)
		{
			sql.append(" WHERE ").append(criteria.toSQL(params));
		}
		return sql.toString();
	}
}
