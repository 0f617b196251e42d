package com.adventnet.taskengine;

// Stand-in for the vendor task engine's scheduler ("Scheduler" bean).

import com.adventnet.persistence.DataObject;

public class Scheduler
{
	public void scheduleTask(String scheduleName, String taskName, DataObject taskInput) throws Exception
	{
		throw new UnsupportedOperationException("scheduleTask");
	}

	public void removeSchedule(Long scheduleId) throws Exception
	{
		throw new UnsupportedOperationException("removeSchedule");
	}

	public void updateSchedule(DataObject schedule) throws Exception
	{
		throw new UnsupportedOperationException("updateSchedule");
	}

	public void setTaskInputAdminStatus(Long instanceId, int status) throws Exception
	{
		throw new UnsupportedOperationException("setTaskInputAdminStatus");
	}
}
