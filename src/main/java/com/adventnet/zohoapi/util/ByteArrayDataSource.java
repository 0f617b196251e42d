/*
 * Wraps a piece of text as a read-only JavaBeans Activation data source. The constructor encodes
 * the text to UTF-8 once, each getInputStream call opens a new stream over those bytes, and
 * getOutputStream always throws.
 */
package com.adventnet.zohoapi.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/*
 * A mail attachment held in memory: its name, its text and its MIME type.
 */

public class ByteArrayDataSource implements DataSource
{
	private String name;
	private byte[] data;
	private String type;

	public ByteArrayDataSource(String name, String content, String mimeType)
	{
		this.name = name;
		// A null content becomes zero bytes, so getInputStream never wraps a null array.
		this.data = content == null ? new byte[0] : content.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		this.type = mimeType;
	}

	public InputStream getInputStream() throws IOException
	{
		return new ByteArrayInputStream(data);
	}

	public OutputStream getOutputStream() throws IOException
	{
		throw new IOException("read-only data source: " + name);
	}

	public String getContentType()
	{
		return type;
	}

	public String getName()
	{
		return name;
	}
}
