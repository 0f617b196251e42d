package com.adventnet.persistence;

// Stand-in for the vendor framework's persistence API ("Persistence" bean).

import com.adventnet.ds.query.UpdateQueryImpl;

public interface Persistence extends ReadOnlyPersistence
{
	DataObject add(DataObject dataObject) throws Exception;

	DataObject update(DataObject dataObject) throws Exception;

	int update(UpdateQueryImpl query) throws Exception;

	DataObject constructDataObject() throws Exception;
}
