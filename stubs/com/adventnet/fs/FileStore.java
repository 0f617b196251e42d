package com.adventnet.fs;

// Stand-in for the vendor file store: the files of a store under its folder (see StoreManager),
// named by paths such as /Graphs/2024_01_31/week_1.png.

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileStore
{
	private File root;

	private FileStore(File root)
	{
		this.root = root;
	}

	public static FileStore getStore(String storeName) throws Exception
	{
		if(!StoreManager.doesExist(storeName))
		{
			throw new IllegalArgumentException("No file store " + storeName);
		}
		return new FileStore(StoreManager.folder(storeName));
	}

	public OutputStream write(String path) throws Exception
	{
		return write(path, false);
	}

	public OutputStream write(String path, boolean append) throws Exception
	{
		File file = file(path);
		file.getParentFile().mkdirs();
		return new FileOutputStream(file, append);
	}

	public InputStream read(String path) throws Exception
	{
		return new FileInputStream(file(path));
	}

	public boolean exists(String path) throws Exception
	{
		return file(path).exists();
	}

	public void delete(String path) throws Exception
	{
		File file = file(path);
		if(file.exists() && !file.delete())
		{
			throw new IllegalStateException("Can't delete " + path);
		}
	}

	public void mkdir(String path) throws Exception
	{
		File file = file(path);
		if(!file.isDirectory() && !file.mkdirs())
		{
			throw new IllegalStateException("Can't create " + path);
		}
	}

	private File file(String path)
	{
		return new File(root, path);
	}
}
