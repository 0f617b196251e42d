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
import java.util.Hashtable;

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

	/** Registers a key for the signed-in user as /apikey.do does; returns the key's values. */
	static Hashtable registerSignedIn(String[] signIn, String zuid) throws Exception
	{
		TestServer.http("/apikey.do", "usage=commercial&company=Graph+Ltd&description=tests", signIn);
		return ((UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean", "Public")).getApiKeyInfo(zuid);
	}

	@Test
	public void chartsCountTheMetricsAndShowTheirPicture() throws Exception
	{
		String[] chart = SignInIT.signIn("chart", "chartpass");
		Hashtable key = registerSignedIn(chart, "5601");
		pushOpen((String) key.get("Apikey"), System.currentTimeMillis(), 3 * 1048576);
		TestServer.http("/generateGraphAction.do?name=usage_last_7_days&time=t", null, chart);
		TestServer.Reply png = TestServer.http("/graphDisplayService.do?name=last_7_days&time=t", null, chart);
		assertTrue(png.connection.getContentType().startsWith("image/png"));
		assertEquals("PNG", png.body.substring(1, 4));
		TestServer.http("/generateUDSGraphAction.do?name=usage_uds_7_days&time=t", null, chart);
		assertEquals("PNG", TestServer.http("/graphDisplayService.do?name=uds_7_days&time=t", null, chart).body.substring(1, 4));
		assertEquals("", TestServer.http("/graphDisplayService.do?name=week&time=none", null, chart).body);
	}

	@Test
	public void theLicenceDownloadCarriesTheKeysValues() throws Exception
	{
		String[] licence = SignInIT.signIn("licence", "licencepass");
		Hashtable key = registerSignedIn(licence, "5602");
		File template = new File("../webapps/zohoapi/WEB-INF/classes/resources/Input.xml");
		boolean own = !template.exists();
		if(own)
		{
			template.getParentFile().mkdirs();
			Files.write(template.toPath(), "<License company=\"AdventNet\" email=\"licensing@adventnet.com\" users=\"unlimited\" key=\"apikey\" secret=\"skeyval\"/>".getBytes("UTF-8"));
		}
		try
		{
			UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean", key.get("ApikeyId") + "");
			uBean.GenerateLicense("Lic Corp", "licence@localhost", "5", (String) key.get("Apikey"), key.get("ApikeyId") + "", (String) key.get("SecretKey"));
		}
		finally
		{
			if(own)
			{
				template.delete();
			}
		}
		TestServer.Reply download = TestServer.http("/generateLicense.do", null, licence);
		assertEquals("attachment;filename=AdventNetLicense.xml", download.connection.getHeaderField("Content-disposition"));
		assertTrue(download.body, download.body.contains("Lic Corp") && download.body.contains("licence@localhost")
				&& download.body.contains((String) key.get("Apikey")) && download.body.contains((String) key.get("SecretKey")));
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
