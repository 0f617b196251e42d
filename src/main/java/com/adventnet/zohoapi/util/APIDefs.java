/*
 * Holds shared int codes and plan tables as static members: account status, license kind,
 * monitoring mode, document type, direction and action codes, plus one Hashtable per add-on and
 * per plan. The static blocks run once, in source order, when the class is first loaded, and fill
 * each table with String keys and mostly String values; SSL is stored as a Boolean. Plan tables
 * reuse the constants declared above them, so UDSALLOWEDLIMIT and MONITORING_* appear in the
 * tables as decimal strings. The tables are public, non-final and mutable, so a put by any caller
 * is seen by every other caller in the JVM.
 */
package com.adventnet.zohoapi.util;

import java.util.Hashtable;

public class  APIDefs  {

	/**
	 * Codes in different groups share values (TRIAL, COMMERCIAL, MONITORING_STRICT, GENERAL,
	 * INBOUND, OPEN and Normal are all 0), so an int alone does not tell which group it came from.
	 */
	public static final int TRIAL		= 0;
	public static final int ACTIVE		= 1;
	public static final int INACTIVE	= 2;
	public static final int DELETED		= 3;
	
	public static final int COMMERCIAL		= 0;
	public static final int NONCOMMERCIAL	= 1;

	/**
	 * Plan tables hold these modes as strings, e.g. MONITORING_FLEXIBLE+"" gives "1".
	 */
	public static final int MONITORING_STRICT	= 0;
	public static final int MONITORING_FLEXIBLE	= 1;
	public static final int MONITORING_WARNING	= 2;
	public static final int MONITORING_RESELLER	= 3;

	public static final int KEYREGEN_GRACEPERIOD = 7;
	
	public static final int SharePointMonthly = 3;

	public static final int SharePointYearly = 24;

	public static final int INVALID = -1 ;

	public static final int GENERAL  = 0 ;
	public static final int WRITER   = 1 ;
	public static final int SHEET    = 2 ;
	public static final int SHOW     = 3 ;


	public static final int INBOUND = 0;
	public static final int OUTBOUND = 1;


	public static final int OPEN = 0;
	public static final int EDIT = 1;
	public static final int VIEW = 2;
	public static final int SAVE = 3;


	public static final int Normal = 0;
	public static final int SharePoint = 1;
	public static final int HonorSystem = 2;
	/**
	 * An int, turned into the string "1000" for the UDSLIMIT entries of freeplan and Perusermodel.
	 */
	public static final int UDSALLOWEDLIMIT = 1000;


	public static final long MaxDailyUDSLimit = 25L;
	
	/**
	 * Kept as a String so it can go straight into the UDSLIMIT and MAXUDSLIMIT entries of
	 * Sharepoint.
	 */
	public static final String UNTIMITED_UDS = "60000";

	public static final String FreePlan = "Free Partner";
	public static final String level1A = "Level1A";
	public static final String level2A = "Level2A";
	public static final String level3A = "Level3A";
	public static final String level1B = "Level1B";
	public static final String level2B = "Level2B";
	public static final String level3B = "Level3B";
	
	public static final String peruser = "PerUser";
	
	public static final String sharepoint = "SharePoint";

	/**
	 * Each add-on pairs a UDS block with an AMOUNT; a B add-on costs twice its A counterpart for
	 * the same UDS, e.g. 1000 UDS at 50.0 versus 100.0.
	 */
	public static Hashtable addon1A = new Hashtable();
	static
	{
		addon1A.put("ADDON_NAME","addon1A");
		addon1A.put("UDS", "1000");
		addon1A.put("AMOUNT", "50.0");
	}

	public static Hashtable addon2A = new Hashtable();
	static
	{
		addon2A.put("ADDON_NAME","addon2A");
		addon2A.put("UDS", "2500");
		addon2A.put("AMOUNT", "75.0");
	}

	public static Hashtable addon3A = new Hashtable();
	static
	{
		addon3A.put("ADDON_NAME","addon3A");
		addon3A.put("UDS", "5000");
		addon3A.put("AMOUNT", "100.0");
	}

	public static Hashtable addon1B = new Hashtable();
	static
	{
		addon1B.put("ADDON_NAME","addon1B");
		addon1B.put("UDS", "1000");
		addon1B.put("AMOUNT", "100.0");
	}

	public static Hashtable addon2B = new Hashtable();
	static
	{
		addon2B.put("ADDON_NAME","addon2B");
		addon2B.put("UDS", "2500");
		addon2B.put("AMOUNT", "150.0");
	}

	public static Hashtable addon3B = new Hashtable();
	static
	{
		addon3B.put("ADDON_NAME","addon3B");
		addon3B.put("UDS", "5000");
		addon3B.put("AMOUNT", "200.0");
	}

	/**
	 * Apart from Sharepoint, the plan tables share the keys PLAN_NAME, PRICE, SSL, MAXUDSLIMIT,
	 * UDSLIMIT, MONITORINGMODE, MAXALLOWEDLIMIT, ALLOWEDLIMIT and ADD-ON. In each of these tables
	 * MAXUDSLIMIT is 10% above UDSLIMIT, e.g. 1000 gives 1100 and 5000 gives 5500. Only freeplan
	 * lacks EXTRAUSAGEADD-ON.
	 */
	public static Hashtable freeplan = new Hashtable();
	static
	{
		freeplan.put("PLAN_NAME","Free Partner");
		freeplan.put("PRICE","0");
		freeplan.put("SSL",false);
		freeplan.put("MAXUDSLIMIT","1100");
		freeplan.put("UDSLIMIT",UDSALLOWEDLIMIT+""); //1000 UDS
		freeplan.put("MONITORINGMODE",""+MONITORING_STRICT);
		// Multiplication binds before the string concatenation, so this is the int 1073741824
		// turned into "1073741824". It fits in an int, unlike the 20 and 30 GB values below.
		freeplan.put("MAXALLOWEDLIMIT",""+1024 * 1024 * 1024); //1 GB
		freeplan.put("ALLOWEDLIMIT",""+1024 * 1024 * 1024);
		freeplan.put("ADD-ON", "-");
	}
	
	public static Hashtable Perusermodel = new Hashtable();
	static
	{
		Perusermodel.put("PLAN_NAME", peruser);
		Perusermodel.put("PRICE","100");
		Perusermodel.put("SSL", true);
		Perusermodel.put("NUMBER_OF_USERS", "1");
		Perusermodel.put("MAXUDSLIMIT","1100");
		Perusermodel.put("UDSLIMIT",UDSALLOWEDLIMIT+""); //1000 UDS
		Perusermodel.put("MONITORINGMODE",APIDefs.MONITORING_FLEXIBLE+"");
		// toString of an empty Hashtable yields "{}", so EXTRAUSAGEADD-ON holds that string, not a
		// map.
		Hashtable extraAddon = new Hashtable();
		Perusermodel.put("EXTRAUSAGEADD-ON",extraAddon.toString());
		// The L suffix makes the product long. 20*1024*1024*1024 in int arithmetic would overflow
		// past 2147483647, while as a long it is 21474836480.
		Perusermodel.put("MAXALLOWEDLIMIT",""+20L * 1024 * 1024 * 1024); /*20 gb*/
		Perusermodel.put("ALLOWEDLIMIT",""+5L * 1024 * 1024 * 1024); /*5 gb*/
		Perusermodel.put("ADD-ON", "-");
	}

	/**
	 * Each A level has the same UDS and storage limits as the B level of the same number, and the
	 * B prices are double: 200/400, 350/700, 750/1500.
	 */
	public static Hashtable Level1A = new Hashtable();
	static
	{
		Level1A.put("PLAN_NAME", level1A);
		Level1A.put("PRICE","200");
		Level1A.put("SSL", true);
		Level1A.put("MAXUDSLIMIT","2200");
		Level1A.put("UDSLIMIT","2000");
		Level1A.put("MONITORINGMODE",APIDefs.MONITORING_FLEXIBLE+"");
		Hashtable extraAddon = new Hashtable();
		Level1A.put("EXTRAUSAGEADD-ON",extraAddon.toString());
		Level1A.put("MAXALLOWEDLIMIT",""+20L * 1024 * 1024 * 1024); /*20 gb*/
		Level1A.put("ALLOWEDLIMIT",""+5L * 1024 * 1024 * 1024); /*5 gb*/
		Level1A.put("ADD-ON", "-");
	}

	public static Hashtable Level2A = new Hashtable();
	static
	{
		Level2A.put("PLAN_NAME", level2A);
		Level2A.put("PRICE","350");
		Level2A.put("SSL", true);
		Level2A.put("MAXUDSLIMIT","3300");
		Level2A.put("UDSLIMIT","3000");
		Level2A.put("MONITORINGMODE",APIDefs.MONITORING_FLEXIBLE+"");
		Level2A.put("MAXALLOWEDLIMIT",""+30L * 1024 * 1024 * 1024); // 30 GB
		Level2A.put("ALLOWEDLIMIT",""+10L * 1024 * 1024 * 1024); // 10 GB
		Level2A.put("ADD-ON", "-");
		Hashtable extraAddon = new Hashtable();
		Level2A.put("EXTRAUSAGEADD-ON",extraAddon.toString());
	}

	public static Hashtable Level3A = new Hashtable();
	static
	{
		Level3A.put("PLAN_NAME", level3A);
		Level3A.put("PRICE","750");
		Level3A.put("SSL", true);
		Level3A.put("MAXUDSLIMIT","5500");
		Level3A.put("UDSLIMIT","5000");
		Level3A.put("MONITORINGMODE",APIDefs.MONITORING_FLEXIBLE+"");
		// These two limits are written as literal strings rather than computed products like those
		// of the lower levels.
		Level3A.put("MAXALLOWEDLIMIT","54212254720");
		Level3A.put("ALLOWEDLIMIT","20737418240");
		Level3A.put("ADD-ON", "-");
		Hashtable extraAddon = new Hashtable();
		Level3A.put("EXTRAUSAGEADD-ON",extraAddon.toString());
	}

	public static Hashtable Level1B = new Hashtable();
	static
	{
		Level1B.put("PLAN_NAME", level1B);
		Level1B.put("PRICE","400");
		Level1B.put("SSL", true);
		Level1B.put("MAXUDSLIMIT","2200");
		Level1B.put("UDSLIMIT","2000");
		Level1B.put("MONITORINGMODE",APIDefs.MONITORING_FLEXIBLE+"");
		Hashtable extraAddon = new Hashtable();
		Level1B.put("EXTRAUSAGEADD-ON",extraAddon.toString());
		Level1B.put("MAXALLOWEDLIMIT",""+20L * 1024 * 1024 * 1024); // 20 GB
		Level1B.put("ALLOWEDLIMIT",""+5L * 1024 * 1024 * 1024); // 5 GB
		Level1B.put("ADD-ON", "-");
	}

	public static Hashtable Level2B = new Hashtable();
	static
	{
		Level2B.put("PLAN_NAME", level2B);
		Level2B.put("PRICE","700");
		Level2B.put("SSL", true);
		Level2B.put("MAXUDSLIMIT","3300");
		Level2B.put("UDSLIMIT","3000");
		Level2B.put("MONITORINGMODE",APIDefs.MONITORING_FLEXIBLE+"");
		Level2B.put("MAXALLOWEDLIMIT",""+30L * 1024 * 1024 * 1024); // 30 GB
		Level2B.put("ALLOWEDLIMIT",""+10L * 1024 * 1024 * 1024); // 10 GB
		Level2B.put("ADD-ON", "-");
		Hashtable extraAddon = new Hashtable();
		Level2B.put("EXTRAUSAGEADD-ON",extraAddon.toString());
	}

	public static Hashtable Level3B = new Hashtable();
	static
	{
		Level3B.put("PLAN_NAME", level3B);
		Level3B.put("PRICE","1500");
		Level3B.put("SSL", true);
		Level3B.put("MAXUDSLIMIT","5500");
		Level3B.put("UDSLIMIT","5000");
		Level3B.put("MONITORINGMODE",APIDefs.MONITORING_FLEXIBLE+"");
		Level3B.put("MAXALLOWEDLIMIT","54212254720");
		Level3B.put("ALLOWEDLIMIT","20737418240");
		Level3B.put("ADD-ON", "-");
		Hashtable extraAddon = new Hashtable();
		Level3B.put("EXTRAUSAGEADD-ON", extraAddon.toString());
	}
	/**
	 * Sharepoint has no PRICE, NUMBER_OF_USERS or EXTRAUSAGEADD-ON entry, and its storage limits
	 * are the word "UNLIMITED". Code that reads these keys as numbers has to handle this plan
	 * separately.
	 */
	public static Hashtable Sharepoint = new Hashtable();
	static
	{
		Sharepoint.put("PLAN_NAME", sharepoint);
		Sharepoint.put("SSL", true);
		Sharepoint.put("MAXALLOWEDLIMIT","UNLIMITED");
		Sharepoint.put("ALLOWEDLIMIT","UNLIMITED");
		Sharepoint.put("ADD-ON", "Collaboration");
		Sharepoint.put("UDSLIMIT", APIDefs.UNTIMITED_UDS);
		Sharepoint.put("MAXUDSLIMIT", APIDefs.UNTIMITED_UDS);
		Sharepoint.put("MONITORINGMODE",APIDefs.MONITORING_FLEXIBLE+"");
	}
}
