package com.adventnet.zohoapi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

/*
 * Resource Directory to fetch message resources based on logged in User's locale
 */

public class ResourceDirectory
{
	//Path of the resource directory
	private static String basepath = "../webapps/zohoapi/WEB-INF/classes/js/";
	private static String filename = null;
	private static ResourceDirectory resourceDir = null;
	private Properties props;
	/**
	 * Creates a new instance of ResourceDirectory with specified filename (localization file)
	 */
	private ResourceDirectory() throws Exception{
		InputStream in = null;
		props = null;
		try{
			in = new FileInputStream(resolveInBase(filename));
			props = new Properties();
			props.load(in);
		} catch (Exception e){
			System.out.println("File for this locale not available. Setting to default file MessageResources.properties");
			if(in != null) {
				in.close();
			}
			in = new FileInputStream(basepath.concat("MessageResources.properties"));
			props = new Properties();
			props.load(in);
		} finally {
			try {
				in.close();
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * Resolves a resource file name against the resource directory,
	 * accepting only files that lie within that directory.
	 */
	private static File resolveInBase(String name) throws IOException {
		File base = new File(basepath).getCanonicalFile();
		File file = new File(base, name).getCanonicalFile();
		if (!file.getPath().startsWith(base.getPath() + File.separator)) {
			throw new IOException("Resource file is not in the resource directory: " + name);
		}
		return file;
	}
	/**
	 * Gets the instance of ResourceDirectory for all the resources of a particular language-country.
	 * Populates filename with the following strings:<br>
	 * lang = null or "en" :
	 * 		MessageResources.properties
	 * lang !=null and lang !="en"
	 * 		countryCode = null:
	 * 			MessageResources_lang.properties
	 * 		countryCode !=null:
	 * 			MessageResources_lang_countryCode.properties
	 * 
	 * @param lang	Language code
	 * @param countryCode	Country code
	 * @return Returns new instance of ResourceDirectory containing appropriate filename
	 */
	public static synchronized ResourceDirectory getInstance(String lang, String countryCode) throws Exception{	
		if(lang!=null && !lang.equals("en")){
			if(countryCode != null && !countryCode.equals("")){
				filename = "MessageResources".concat("_".concat(lang.concat("_".concat(countryCode.concat(".properties")))));
			}
			else{
				filename = "MessageResources".concat("_".concat(lang.concat(".properties")));
			}
		}
		else{
			filename = "MessageResources.properties";
		}
		resourceDir = new ResourceDirectory();
		return resourceDir;
	}
	/**
	 * Checks whether the specified key exists.
	 * @param key key to look up.
	 * @return true if the key has a value, false otherwise.
	 */
	public boolean isKeyExist(String key)
	{
		if(key == null)
		{
			return false;
		}	
		return (props.getProperty(key)!= null);
	}
	/**
	 * Returns the value of a key specified.
	 * @param key key whose value is to be fetched.
	 * @return String value for the key, null if the key doesn't exist.
	 */
	public String getValue(String key)
	{
		return props.getProperty(key);
	}
	
	/**
	 * Returns all keys in this ResourceDirectory.
	 * @return All keys.
	 */
	public Enumeration getKeys()
	{
		return props.propertyNames();
	}
}
