/*
 * Server service whose start hook loads the error messages and then reads the API info properties
 * file from the conf directory under the server.home system property. The loaded Properties are
 * published through a static field on the constants class. A missing or unreadable file leaves
 * that field null. Every exception in start is logged and swallowed, so startup carries on without
 * the settings.
 */
package com.adventnet.zohoapi.services;

import com.adventnet.mfw.service.Service;
import com.adventnet.persistence.DataObject;
import com.adventnet.zohoapi.exception.ShowErrorMessages;
import com.adventnet.zohoapi.util.ZohoAPIConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ZohoAPIService implements Service {

	private static Logger logger = Logger.getLogger(ZohoAPIService.class.getName());
	public static Properties ApiInfoProperty = null;

	@Override
	public void create(final DataObject serviceDO) throws Exception {
	}

	@Override
	public void destroy() throws Exception {
	}

	@Override
	public void start() throws Exception {			
		try {
			ShowErrorMessages.loadErrorMessages();
			Properties props = null;
			// The path is built from the server.home system property; if that property is unset
			// the string begins with "null".
			final String path = System.getProperty("server.home")+File.separator+"conf"+File.separator+"ZohoAPI"+File.separator+"apiinfo.properties";
			InputStream inputStream = null;
			try
			{
				inputStream = new FileInputStream(path);
			}
			catch (FileNotFoundException fnf)
			{
				// A missing file is not an error here; props stays null and null is published
				// below.
				inputStream = null;
			}
			if(inputStream != null)
			{
				try
				{
					props = new Properties();
					// The stream is closed right after a successful load; on an IOException the
					// stream is not closed, and props is reset so a partly loaded table is never
					// published.
					props.load(inputStream);
					inputStream.close();
					inputStream = null;
				}
				catch(IOException e)
				{
					e.printStackTrace();
					props = null;
					inputStream = null;
				}
				finally
				{
					inputStream = null;
				}
			}
			// Runs whether or not the file loaded, so readers must allow for a null value.
			ZohoAPIConstants.ApiInfoProperty = props;
			logger.log(Level.INFO, ZohoAPIConstants.ApiInfoProperty+"");
		
		}catch(final Exception e){
			logger.log(Level.WARNING,"",e);
		}

	}

	@Override
	public void stop() throws Exception {
	}

}
