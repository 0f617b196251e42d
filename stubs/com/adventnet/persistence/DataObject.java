package com.adventnet.persistence;

// Stand-in for the vendor framework's DataObject: a set of rows of one or more tables.

import java.util.Iterator;

public interface DataObject extends Cloneable
{
	boolean isEmpty() throws Exception;

	Row getFirstRow(String tableName) throws Exception;

	Row getRow(String tableName) throws Exception;

	Iterator getRows(String tableName) throws Exception;

	void addRow(Row row) throws Exception;

	void updateRow(Row row) throws Exception;

	Object clone() throws CloneNotSupportedException;
}
