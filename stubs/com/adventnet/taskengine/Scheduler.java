/*
 * Task names map to classes through the task.<name> properties that start stores, so before start
 * scheduleTask rejects every task name. scheduleTask and updateSchedule give each Task_Input the
 * time() of its schedule's Calendar row as SCHEDULED_TIME; MONTH_OF_YEAR goes to Calendar.set as
 * is, so 0 is January, and TIME_OF_DAY counts minutes past midnight in the default time zone. The
 * poller scans every schema with a TASK_INPUT table for inputs with ADMIN_STATUS 3 whose time has
 * passed, sets their time to null so they are not picked again, and runs them only after its
 * connection is closed, logging each failure apart. run switches RelationalAPI's current space for
 * the task and restores the previous one afterwards; daily tasks run in Public with a null
 * instance id.
 */
package com.adventnet.taskengine;

// Stand-in for the vendor task engine's scheduler ("Scheduler" bean). The schedules of a data space
// are its rows of schema-taskengine.sql; a task input runs once, at the time its schedule's Calendar
// row names, in the space it was scheduled in. One timer thread, started by the module start, looks
// for due inputs every taskengine.poll.seconds (30) and runs the module conf's daily tasks.

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Scheduler
{
	private static Logger logger = Logger.getLogger(Scheduler.class.getName());
	private static Properties moduleConf = new Properties();
	private static Timer timer;

	/** Adds the task input rows for the task on the schedule of that name (its rows already added). */
	public void scheduleTask(String scheduleName, String taskName, DataObject taskInput) throws Exception
	{
		if(moduleConf.getProperty("task." + taskName) == null)
		{
			throw new IllegalArgumentException("No task named " + taskName);
		}
		Persistence persistence = (Persistence) BeanUtil.lookup("Persistence");
		Row schedule = persistence.get("Schedule", new Criteria(new Column("Schedule", "SCHEDULE_NAME"), scheduleName, Criteria.EQUAL)).getFirstRow("Schedule");
		if(schedule == null)
		{
			throw new IllegalArgumentException("No schedule named " + scheduleName);
		}
		DataObject task = persistence.get("TaskEngine_Task", new Criteria(new Column("TaskEngine_Task", "TASK_NAME"), taskName, Criteria.EQUAL));
		if(task.isEmpty())
		{
			Row row = new Row("TaskEngine_Task");
			row.set("TASK_NAME", taskName);
			task.addRow(row);
			persistence.add(task);
		}
		Long scheduleId = (Long) schedule.get("SCHEDULE_ID");
		Iterator rows = taskInput.getRows("Task_Input");
		while(rows.hasNext())
		{
			Row row = (Row) rows.next();
			row.set("SCHEDULE_ID", scheduleId);
			row.set("TASK_ID", task.getFirstRow("TaskEngine_Task").get("TASK_ID"));
			row.set("SCHEDULED_TIME", time(scheduleId));
		}
		persistence.add(taskInput);
	}

	public void removeSchedule(Long scheduleId) throws Exception
	{
		Connection con = RelationalAPI.getInstance().getConnection();
		try
		{
			for(String table : new String[] {"Task_Input", "Calendar", "Schedule"})
			{
				PreparedStatement ps = con.prepareStatement("DELETE FROM " + table + " WHERE SCHEDULE_ID = ?");
				ps.setLong(1, scheduleId);
				ps.executeUpdate();
			}
		}
		finally
		{
			con.close();
		}
	}

	/** Stores the changed Schedule and Calendar rows; the schedule's inputs run at the new time. */
	public void updateSchedule(DataObject schedule) throws Exception
	{
		Persistence persistence = (Persistence) BeanUtil.lookup("Persistence");
		persistence.update(schedule);
		Long scheduleId = (Long) schedule.getFirstRow("Schedule").get("SCHEDULE_ID");
		UpdateQueryImpl query = new UpdateQueryImpl("Task_Input");
		query.setCriteria(new Criteria(new Column("Task_Input", "SCHEDULE_ID"), scheduleId, Criteria.EQUAL));
		query.setUpdateColumn("SCHEDULED_TIME", time(scheduleId));
		persistence.update(query);
	}

	public void setTaskInputAdminStatus(Long instanceId, int status) throws Exception
	{
		UpdateQueryImpl query = new UpdateQueryImpl("Task_Input");
		query.setCriteria(new Criteria(new Column("Task_Input", "INSTANCE_ID"), instanceId, Criteria.EQUAL));
		query.setUpdateColumn("ADMIN_STATUS", status);
		((Persistence) BeanUtil.lookup("Persistence")).update(query);
	}

	/** The time the schedule's Calendar row names, in epoch ms. */
	private static Long time(Long scheduleId) throws Exception
	{
		Persistence persistence = (Persistence) BeanUtil.lookup("Persistence");
		Row row = persistence.get("Calendar", new Criteria(new Column("Calendar", "SCHEDULE_ID"), scheduleId, Criteria.EQUAL)).getFirstRow("Calendar");
		if(row == null)
		{
			throw new IllegalArgumentException("No calendar for schedule " + scheduleId);
		}
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(((Number) row.get("YEAR_OF_DECADE")).intValue(), ((Number) row.get("MONTH_OF_YEAR")).intValue(), ((Number) row.get("DATE_OF_MONTH")).intValue());
		cal.add(Calendar.MINUTE, ((Number) row.get("TIME_OF_DAY")).intValue());
		return cal.getTimeInMillis();
	}

	/** Called by the module start with the module's conf: its task.<name> classes and daily.<name> times. */
	public static synchronized void start(Properties conf)
	{
		moduleConf = conf;
		timer = new Timer("Scheduler", true);
		long period = Long.getLong("taskengine.poll.seconds", 30) * 1000;
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				runDue();
			}
		}, period, period);
		for(String key : conf.stringPropertyNames())
		{
			if(key.startsWith("daily."))
			{
				final String taskName = key.substring("daily.".length());
				String[] hhmm = conf.getProperty(key).trim().split(":");
				Calendar first = Calendar.getInstance();
				first.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm[0]));
				first.set(Calendar.MINUTE, Integer.parseInt(hhmm[1]));
				first.set(Calendar.SECOND, 0);
				if(first.getTimeInMillis() < System.currentTimeMillis())
				{
					first.add(Calendar.DATE, 1);
				}
				timer.scheduleAtFixedRate(new TimerTask()
				{
					public void run()
					{
						try
						{
							Scheduler.run(taskName, "Public", null);
						}
						catch(Throwable e)
						{
							logger.log(Level.SEVERE, "Task " + taskName + " failed", e);
						}
					}
				}, first.getTime(), 24L * 60 * 60 * 1000);
				logger.info("Task " + taskName + " runs daily from " + first.getTime());
			}
		}
	}

	public static synchronized void stop()
	{
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}

	/** Runs the task of that name in the space, its context's id the task input's INSTANCE_ID. */
	public static void run(String taskName, String space, Long instanceId) throws Exception
	{
		Task task = (Task) Class.forName(moduleConf.getProperty("task." + taskName)).newInstance();
		String previous = RelationalAPI.setSpace(space);
		try
		{
			logger.info("Running task " + taskName + " in space " + space + " for task input " + instanceId);
			task.executeTask(new TaskContext(instanceId));
		}
		finally
		{
			RelationalAPI.setSpace(previous);
		}
	}

	/** Runs, once each, the enabled task inputs of every space whose time has come. */
	static void runDue()
	{
		try
		{
			List<String[]> due = new ArrayList<String[]>();
			Connection con = RelationalAPI.connection();
			try
			{
				ResultSet spaces = con.createStatement().executeQuery("SELECT TABLE_SCHEMA FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'TASK_INPUT'");
				while(spaces.next())
				{
					String schema = RelationalAPI.quote(spaces.getString(1));
					PreparedStatement ps = con.prepareStatement("SELECT i.INSTANCE_ID, t.TASK_NAME FROM " + schema + ".Task_Input i JOIN " + schema
							+ ".TaskEngine_Task t ON t.TASK_ID = i.TASK_ID WHERE i.ADMIN_STATUS = 3 AND i.SCHEDULED_TIME <= ?");
					ps.setLong(1, System.currentTimeMillis());
					ResultSet rs = ps.executeQuery();
					PreparedStatement ran = con.prepareStatement("UPDATE " + schema + ".Task_Input SET SCHEDULED_TIME = NULL WHERE INSTANCE_ID = ?");
					while(rs.next())
					{
						ran.setLong(1, rs.getLong(1));
						ran.executeUpdate();
						due.add(new String[] {"PUBLIC".equals(spaces.getString(1)) ? "Public" : spaces.getString(1), rs.getString(1), rs.getString(2)});
					}
				}
			}
			finally
			{
				con.close();
			}
			for(String[] input : due)
			{
				try
				{
					run(input[2], input[0], Long.valueOf(input[1]));
				}
				catch(Throwable e)
				{
					logger.log(Level.SEVERE, "Task " + input[2] + " failed in space " + input[0], e);
				}
			}
		}
		catch(Throwable e)
		{
			logger.log(Level.SEVERE, "Looking for due tasks failed", e);
		}
	}
}
