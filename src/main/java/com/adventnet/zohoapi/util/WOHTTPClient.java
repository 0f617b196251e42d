package com.adventnet.zohoapi.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * A small HTTP client for the calls this service makes to other services.
 * Each call returns the body of the reply, or an empty body when the call fails.
 */

public class WOHTTPClient
{
	static Logger logger = Logger.getLogger(WOHTTPClient.class.getName());

	public byte[] get(String url)
	{
		return send(url, null);
	}

	/**
	 * Posts the names and values URL-encoded as a form; a null or missing name or value is sent as "".
	 */
	public byte[] formpost(String url, String[] names, String[] values)
	{
		StringBuffer form = new StringBuffer();
		try
		{
			for(int i = 0; i < names.length; i++)
			{
				if(i > 0)
				{
					form.append('&');
				}
				form.append(URLEncoder.encode(names[i] == null ? "" : names[i], "UTF-8")).append('=');
				form.append(URLEncoder.encode(i >= values.length || values[i] == null ? "" : values[i], "UTF-8"));
			}
		}
		catch(Exception e)
		{
			logger.log(Level.WARNING, "Form post to " + url + " failed", e);
			return new byte[0];
		}
		return send(url, form.toString());
	}

	private byte[] send(String url, String form)
	{
		HttpURLConnection con = null;
		try
		{
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(30000);
			if(form != null)
			{
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = con.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = con.getResponseCode() >= 400 ? con.getErrorStream() : con.getInputStream();
			return in == null ? new byte[0] : GeneralUtils.readBytes(in);
		}
		catch(Exception e)
		{
			logger.log(Level.WARNING, "Request to " + url + " failed", e);
			return new byte[0];
		}
		finally
		{
			if(con != null)
			{
				con.disconnect();
			}
		}
	}
}
