package com.adventnet.persistence.xml;

// Stand-in for the vendor framework's XML to DataObject converter: each child element of the root is
// a new row of the table it is named after, its attributes the row's columns.

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Xml2DoConverter
{
	public DataObject transform(String xmlFile) throws Exception
	{
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(xmlFile)).getDocumentElement();
		DataObject dataObject = new WritableDataObject();
		for(Node node = root.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if(node instanceof Element)
			{
				Row row = new Row(node.getNodeName());
				NamedNodeMap attributes = node.getAttributes();
				for(int i = 0; i < attributes.getLength(); i++)
				{
					row.set(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
				}
				dataObject.addRow(row);
			}
		}
		return dataObject;
	}
}
