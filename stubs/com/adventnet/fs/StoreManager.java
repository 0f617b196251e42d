package com.adventnet.fs;

// Stand-in for the vendor file store manager: a store is the folder ${server.home}/filestore/<store>/.

import java.io.File;

public class StoreManager
{
	public static boolean doesExist(String storeName) throws Exception
	{
		return folder(storeName).isDirectory();
	}

	/** The type names what the store holds ("Graphs", "Presentations"); a folder needs no more. */
	public static void addFileStore(String storeName, String type) throws Exception
	{
		File folder = folder(storeName);
		if(!folder.isDirectory() && !folder.mkdirs())
		{
			throw new IllegalStateException("Can't create the file store " + folder);
		}
	}

	/** The store's folder. */
	static File folder(String storeName)
	{
		return new File(new File(System.getProperty("server.home", "."), "filestore"), storeName);
	}
}
