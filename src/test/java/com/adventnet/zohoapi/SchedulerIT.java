package com.adventnet.zohoapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.taskengine.Scheduler;
import com.adventnet.zohoapi.bean.PlanBean;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;
import com.adventnet.zohoapi.util.GeneralUtils;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

public class SchedulerIT
{
	@BeforeClass
	public static void start() throws Exception
	{
		TestServer.start();
	}

	/** One inbound metric of bytes and one document opening at time. */
	static void pushOpen(String key, long time, int bytes) throws Exception
	{
		String metrics = "{" + key + "={" + time + "=1, " + time + "BW=" + bytes + ", " + time + "OPR=0, " + time + "SID=1, " + time + "OPRTYPE=0, " + time + "DOC_OPR_TYPE=0}}";
		assertEquals(200, TestServer.http("/addMetrics.do", "metrics=" + URLEncoder.encode(metrics, "UTF-8")).status);
	}

	@Test
	public void chartsCountTheMetricsAndStoreTheirPicture() throws Exception
	{
		String[] key = PersistenceIT.register("Username=chart::Emailid=chart@localhost");
		pushOpen(key[1], System.currentTimeMillis(), 3 * 1048576);
		UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean", key[0]);
		double[][] bandwidth = uBean.getBandwidthUsageForLast7days(key[0], "last_7_days_t");
		assertEquals(3.0, bandwidth[0][6], 0);
		assertEquals(0.0, bandwidth[0][5] + bandwidth[1][6], 0);
		assertEquals(1.0, uBean.getUDSForLast7days(key[0], "uds_7_days_t")[0][6], 0);
		String today = new SimpleDateFormat("yyyy_MM_dd").format(new Date());
		byte[] png = uBean.getContent(key[0], "/Graphs/" + today + "/last_7_days_t.png");
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
	}

	@Test
	public void theLicenceCarriesTheKeysValues() throws Exception
	{
		String[] key = PersistenceIT.register("Username=lic::Emailid=lic@localhost");
		File template = new File("../webapps/zohoapi/WEB-INF/classes/resources/Input.xml");
		boolean own = !template.exists();
		if(own)
		{
			template.getParentFile().mkdirs();
			Files.write(template.toPath(), "<License company=\"AdventNet\" email=\"licensing@adventnet.com\" users=\"unlimited\" key=\"apikey\" secret=\"skeyval\"/>".getBytes("UTF-8"));
		}
		try
		{
			UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean", key[0]);
			String licence = new String(uBean.GenerateLicense("Lic Corp", "lic@localhost", "5", key[1], key[0], key[2]), "UTF-8");
			assertTrue(licence, licence.contains("Lic Corp") && licence.contains(key[1]) && licence.contains(key[2]));
			assertEquals(licence, new String(uBean.getContent(key[0], "/Graphs/AdventNetLicense.xml"), "UTF-8"));
		}
		finally
		{
			if(own)
			{
				template.delete();
			}
		}
	}

	@Test
	public void aDueTaskRunsInItsSpaceAndRemovesItsScheduleALaterOneWaits() throws Exception
	{
		String[] key = PersistenceIT.register("Username=task::Emailid=task@localhost");
		PlanBean pBean = (PlanBean) BeanUtil.lookup("PlanBean", key[0]);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		Long later = (Long) pBean.addSchedular(tomorrow, "MoneyTransactionCheckForSharepoint").get("INSTANCE_ID");
		Long due = (Long) pBean.addSchedular(Calendar.getInstance(), "CalculateUsedBandWidth").get("INSTANCE_ID");
		Persistence persistence = (Persistence) BeanUtil.lookup("Persistence", key[0]);
		Criteria dueInput = new Criteria(new Column("Task_Input", "INSTANCE_ID"), due, 0);
		Row input = persistence.get("Task_Input", dueInput).getFirstRow("Task_Input");
		Long schedule = (Long) input.get("SCHEDULE_ID");
		for(int i = 0; i < 100 && input != null; i++)
		{
			Thread.sleep(200);
			input = persistence.get("Task_Input", dueInput).getFirstRow("Task_Input");
		}
		assertEquals(null, input);
		assertTrue(persistence.get("Schedule", new Criteria(new Column("Schedule", "SCHEDULE_ID"), schedule, 0)).isEmpty());
		assertTrue(persistence.get("Calendar", new Criteria(new Column("Calendar", "SCHEDULE_ID"), schedule, 0)).isEmpty());
		assertFalse(persistence.get("Task_Input", new Criteria(new Column("Task_Input", "INSTANCE_ID"), later, 0)).isEmpty());
	}

	@Test
	public void theDailyTaskRollsYesterdaysMetricsUp() throws Exception
	{
		String[] key = PersistenceIT.register("Username=daily::Emailid=daily@localhost");
		long yesterday = GeneralUtils.getStartTime(1);
		pushOpen(key[1], yesterday + 3600000, 700);
		pushOpen(key[1], yesterday + 7200000, 300);
		pushOpen(key[1], GeneralUtils.getStartTime(0) + 1, 5000);
		Scheduler.run("CalculateDailyUsageDetails", "Public", null);

		ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean", key[0]);
		java.sql.Date date = new java.sql.Date(yesterday);
		assertEquals(1000, sBean.calculateUsedSpace(date, 0));
		Persistence persistence = (Persistence) BeanUtil.lookup("Persistence", key[0]);
		Row docs = persistence.get("DailyMetrics_DOC", new Criteria(new Column("DailyMetrics_DOC", "DATE"), date, 0)).getFirstRow("DailyMetrics_DOC");
		assertEquals(2L, docs.get("TOTAL_DOC_OPR_COUNT"));
		assertEquals(key[0], docs.get("API_KEY_ID"));
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(yesterday);
		assertEquals(1000, sBean.getUsedSpaceForMonth(0, cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR)));
		assertEquals(2, sBean.getDocumentCountForMonth(0, cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR)));
	}
}
