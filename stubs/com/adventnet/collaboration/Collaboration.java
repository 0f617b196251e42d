package com.adventnet.collaboration;

// Stand-in for the vendor collaboration bean ("CollaborationBean"): the data spaces of API keys.

public class Collaboration
{
	public boolean dataSpaceExists(String space) throws Exception
	{
		throw new UnsupportedOperationException("dataSpaceExists");
	}

	public void reserveDataSpace(String space) throws Exception
	{
		throw new UnsupportedOperationException("reserveDataSpace");
	}
}
