package com.adventnet.taskengine.util;

// Stand-in for the vendor task engine's schedule look-up, in the current data space.

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;

import java.util.Iterator;

public class PersistenceUtil
{
	/** The Schedule row of the id, with its Calendar row when withCalendar is true. */
	public static DataObject getSchedule(Long scheduleId, Boolean withCalendar) throws Exception
	{
		Persistence persistence = (Persistence) BeanUtil.lookup("Persistence");
		DataObject schedule = persistence.get("Schedule", new Criteria(new Column("Schedule", "SCHEDULE_ID"), scheduleId, Criteria.EQUAL));
		if(withCalendar.booleanValue())
		{
			Iterator rows = persistence.get("Calendar", new Criteria(new Column("Calendar", "SCHEDULE_ID"), scheduleId, Criteria.EQUAL)).getRows("Calendar");
			while(rows.hasNext())
			{
				schedule.addRow((Row) rows.next());
			}
		}
		return schedule;
	}
}
