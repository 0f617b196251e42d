package com.adventnet.fs;

// Stand-in for the vendor file store.

import java.io.InputStream;
import java.io.OutputStream;

public class FileStore
{
	public static FileStore getStore(String storeName) throws Exception
	{
		throw new UnsupportedOperationException("getStore");
	}

	public OutputStream write(String path) throws Exception
	{
		return write(path, false);
	}

	public OutputStream write(String path, boolean append) throws Exception
	{
		throw new UnsupportedOperationException("write");
	}

	public InputStream read(String path) throws Exception
	{
		throw new UnsupportedOperationException("read");
	}

	public boolean exists(String path) throws Exception
	{
		throw new UnsupportedOperationException("exists");
	}

	public void delete(String path) throws Exception
	{
		throw new UnsupportedOperationException("delete");
	}

	public void mkdir(String path) throws Exception
	{
		throw new UnsupportedOperationException("mkdir");
	}
}
