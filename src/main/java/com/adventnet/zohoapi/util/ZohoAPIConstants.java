package com.adventnet.zohoapi.util;

import java.util.Properties;

/*
 * Constants and settings shared by the API key service.
 */

public class ZohoAPIConstants
{
	// conf/ZohoAPI/apiinfo.properties, loaded by ZohoAPIService.start
	public static Properties ApiInfoProperty = null;

	public static final String SERVER_HOME = System.getProperty("server.home");

	// Chart column labels: index = Calendar.DAY_OF_WEEK - 1
	public static final String[] Days = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

	// Chart column labels: index = Calendar.MONTH
	public static final String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
}
