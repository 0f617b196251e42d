package com.adventnet.collaboration;

// Stand-in for the vendor collaboration bean ("CollaborationBean"): the data space of an API key,
// a schema holding its own tables.

import com.adventnet.db.api.RelationalAPI;

public class Collaboration
{
	public boolean dataSpaceExists(String space) throws Exception
	{
		return RelationalAPI.spaceExists(space);
	}

	public void reserveDataSpace(String space) throws Exception
	{
		RelationalAPI.createSpace(space);
	}
}
