package com.adventnet.fs;

// Stand-in for the vendor file store manager.

public class StoreManager
{
	public static boolean doesExist(String storeName) throws Exception
	{
		throw new UnsupportedOperationException("doesExist");
	}

	public static void addFileStore(String storeName, String type) throws Exception
	{
		throw new UnsupportedOperationException("addFileStore");
	}
}
