package com.adventnet.taskengine.util;

// Stand-in for the vendor task engine's schedule look-up.

import com.adventnet.persistence.DataObject;

public class PersistenceUtil
{
	public static DataObject getSchedule(Long scheduleId, Boolean withCalendar) throws Exception
	{
		throw new UnsupportedOperationException("getSchedule");
	}
}
