package com.adventnet.persistence.xml;

// Stand-in for the vendor framework's XML to DataObject converter.

import com.adventnet.persistence.DataObject;

public class Xml2DoConverter
{
	public DataObject transform(String xmlFile) throws Exception
	{
		throw new UnsupportedOperationException("transform");
	}
}
