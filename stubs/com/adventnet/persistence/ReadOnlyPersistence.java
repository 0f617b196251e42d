package com.adventnet.persistence;

// Stand-in for the vendor framework's read-only ("CachedPersistence") persistence API.

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;

public interface ReadOnlyPersistence
{
	DataObject get(String tableName, Criteria criteria) throws Exception;

	DataObject get(SelectQuery query) throws Exception;
}
