/*
 * Integration tests for the usage charts, the licence download and the scheduled tasks, run
 * against the server that TestServer starts. Users are signed in with SignInIT.signIn, and keys
 * are registered either through /apikey.do or with PersistenceIT.register. Document openings are
 * posted with pushOpen, after which the tests check the rendered pages, the PNG images and the
 * licence contents. The task tests either poll until a due task has run or call Scheduler.run
 * directly, then read the Schedule, Calendar and daily metrics tables through the key's
 * Persistence bean.
 */
package com.adventnet.zohoapi;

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
import com.adventnet.zohoapi.util.APIDefs;
import com.adventnet.zohoapi.util.GeneralUtils;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Properties;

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
		// This differs from PersistenceIT.pushMetrics only in DOC_OPR_TYPE=0; the chart test
		// expects two such posts to appear as 2 under Opened (UDS).
		String metrics = "{" + key + "={" + time + "=1, " + time + "BW=" + bytes + ", " + time + "OPR=0, " + time + "SID=1, " + time + "OPRTYPE=0, " + time + "DOC_OPR_TYPE=0}}";
		assertEquals(200, TestServer.http("/addMetrics.do", "metrics=" + URLEncoder.encode(metrics, "UTF-8")).status);
	}

	/** Registers a key for the signed-in user as /apikey.do does; returns the key's values. */
	static Hashtable registerSignedIn(String[] signIn, String zuid) throws Exception
	{
		// The reply is not checked; the key is read back by zuid, which must be the zuid of the
		// signed-in user, or the returned table holds no key.
		TestServer.http("/apikey.do", "usage=commercial&company=Graph+Ltd&description=tests", signIn);
		return ((UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean", "Public")).getApiKeyInfo(zuid);
	}

	@Test
	public void chartPagesShowTheMetricsAndTheirPicture() throws Exception
	{
		String[] chart = SignInIT.signIn("chart", "chartpass");
		Hashtable key = registerSignedIn(chart, "5601");
		long now = System.currentTimeMillis();
		// 3 * 1048576 bytes is 3 MB and the next post is 1 MB, so the pages must show 4 MB,
		// printed with four decimals as 4.0000.
		pushOpen((String) key.get("Apikey"), now, 3 * 1048576);
		pushOpen((String) key.get("Apikey"), now + 1, 1048576);
		String week = TestServer.http("/generateGraphAction.do?name=usage_week&time=t", null, chart).body;
		assertTrue(week, week.contains("<td>4.0000</td></tr>") && week.contains("Total (MB): 4.0000"));
		assertTrue(TestServer.http("/getUsageReport.do", null, chart).body.contains("Inbound (MB): 4.0000"));
		// The current year is taken from Calendar, so the yearly chart covers the metrics just
		// posted.
		String uds = TestServer.http("/generateUDSGraphAction.do?name=usage_uds_spec_year&year=" + Calendar.getInstance().get(Calendar.YEAR) + "&time=t", null, chart).body;
		// (?s) lets .* match across line breaks, and the parentheses of the heading are escaped.
		assertTrue(uds, uds.matches("(?s).*<tr><th>Opened \\(UDS\\)</th>.*<td>2</td></tr>.*"));
		assertTrue(TestServer.http("/getTypeUsageReport.do", null, chart).body.matches("(?s).*<tr><th>Opened \\(UDS\\)</th>.*<td>2</td></tr>.*"));

		TestServer.Reply png = TestServer.http("/graphDisplayService.do?name=week&time=t", null, chart);
		assertTrue(png.connection.getContentType().startsWith("image/png"));
		// The PNG signature is one non-ASCII byte followed by the letters PNG; after the UTF-8
		// read, the first byte becomes one character, so the letters sit at indexes 1 to 3.
		assertEquals("PNG", png.body.substring(1, 4));
		assertEquals("PNG", TestServer.http("/graphDisplayService.do?name=uds_spec_year&time=t", null, chart).body.substring(1, 4));
		// With time=none the image request is expected to return an empty body.
		assertEquals("", TestServer.http("/graphDisplayService.do?name=week&time=none", null, chart).body);
	}

	@Test
	public void theLicenceOfAPaidPlanIsDownloadedWithTheKeysValues() throws Exception
	{
		String[] licence = SignInIT.signIn("licence", "licencepass");
		Hashtable key = registerSignedIn(licence, "5602");
		// This payment post carries no sign-in and its reply is not checked; SSID matches the
		// user's zuid, and ADDONCOUNT_1=5 and the admin email are expected in the licence as
		// count="5" and email.
		TestServer.http("/updatePayment.do", "SSID=5602&ZP_RS_MODE=UPGRADE&ZP_RS_ACTION=A&ZP_RS_RESULT=0&ZP_RS_PAYPERIOD=MONT&ADDONCOUNT_1=5"
				+ "&ZP_RS_ADMINEMAIL=licence@localhost&ZP_RS_PROFILE=P-5602&ZP_RS_RPREF=R-5602&ZP_RS_RESPMSG=Approved");
		TestServer.Reply download = TestServer.http("/generateLicense.do", null, licence);
		assertEquals("attachment;filename=AdventNetLicense.xml", download.connection.getHeaderField("Content-disposition"));
		// The company is the Graph+Ltd given to /apikey.do, decoded from the form as Graph Ltd;
		// the id and secret are the key's own values.
		assertTrue(download.body, download.body.contains("company=\"Graph Ltd\" email=\"licence@localhost\"") && download.body.contains("count=\"5\"")
				&& download.body.contains("id=\"" + key.get("Apikey") + "\" secret=\"" + key.get("SecretKey") + "\""));
	}

	@Test
	public void aDueTaskRunsInItsSpaceAndRemovesItsScheduleALaterOneWaits() throws Exception
	{
		String[] key = PersistenceIT.register("Username=task::Emailid=task@localhost");
		PlanBean pBean = (PlanBean) BeanUtil.lookup("PlanBean", key[0]);
		// the bandwidth task a month on; the SharePoint check four days after the given date: four days ago, so now
		pBean.addSchedularToCalculateUsedBandWidth();
		// Going back four days makes the check four days after this date fall due at about now.
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DATE, -4);
		Properties store = new Properties();
		store.put("PROFILEID", "P-task");
		pBean.addMoneyTransactionSchedule((Hashtable) APIDefs.freeplan.clone(), due, store, 0, 1, 1, Long.parseLong(key[0]));
		Persistence persistence = (Persistence) BeanUtil.lookup("Persistence", key[0]);
		// The task's input row is read back with PaymentsIT.check; its SCHEDULE_ID is kept to look
		// up the schedule rows once the row is gone.
		Row input = PaymentsIT.check(persistence, "MoneyTransactionCheckForSharepoint");
		Long schedule = (Long) input.get("SCHEDULE_ID");
		// Polls up to 100 times at 200 ms, about 20 seconds, and stops as soon as the input row
		// has been removed.
		for(int i = 0; i < 100 && input != null; i++)
		{
			Thread.sleep(200);
			input = PaymentsIT.check(persistence, "MoneyTransactionCheckForSharepoint");
		}
		assertEquals(null, input);
		// Once the task has run, its Schedule and Calendar rows for the same schedule id must be
		// gone as well.
		assertTrue(persistence.get("Schedule", new Criteria(new Column("Schedule", "SCHEDULE_ID"), schedule, 0)).isEmpty());
		assertTrue(persistence.get("Calendar", new Criteria(new Column("Calendar", "SCHEDULE_ID"), schedule, 0)).isEmpty());
		// The bandwidth task, due a month later, must still be waiting.
		assertFalse(PaymentsIT.check(persistence, "CalculateUsedBandWidth") == null);
	}

	@Test
	public void theDailyTaskRollsYesterdaysMetricsUp() throws Exception
	{
		String[] key = PersistenceIT.register("Username=daily::Emailid=daily@localhost");
		// 3600000 and 7200000 ms put the two samples one and two hours into yesterday, so 700 +
		// 300 = 1000 bytes and two openings are expected; the 5000 bytes just after today's start
		// must be left out.
		long yesterday = GeneralUtils.getStartTime(1);
		pushOpen(key[1], yesterday + 3600000, 700);
		pushOpen(key[1], yesterday + 7200000, 300);
		pushOpen(key[1], GeneralUtils.getStartTime(0) + 1, 5000);
		// Runs the daily task at once in the Public space instead of waiting for its schedule.
		Scheduler.run("CalculateDailyUsageDetails", "Public", null);

		ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean", key[0]);
		java.sql.Date date = new java.sql.Date(yesterday);
		assertEquals(1000, sBean.calculateUsedSpace(date, 0));
		Persistence persistence = (Persistence) BeanUtil.lookup("Persistence", key[0]);
		Row docs = persistence.get("DailyMetrics_DOC", new Criteria(new Column("DailyMetrics_DOC", "DATE"), date, 0)).getFirstRow("DailyMetrics_DOC");
		// The count column is read back as a Long, hence 2L.
		assertEquals(2L, docs.get("TOTAL_DOC_OPR_COUNT"));
		assertEquals(key[0], docs.get("API_KEY_ID"));
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(yesterday);
		// Calendar.MONTH counts from zero, so 1 is added to get the month number these methods
		// take.
		assertEquals(1000, sBean.getUsedSpaceForMonth(0, cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR)));
		assertEquals(2, sBean.getDocumentCountForMonth(0, cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR)));
		// a second count for that day adds to the month what it adds to the day
		sBean.updateDailyMetrics_DocsCount(key[0], 1, date, 0);
		sBean.updateDailyMetrics_BandWidth(key[0], 24, date, 0);
		assertEquals(3, sBean.getDocumentCountForMonth(0, cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR)));
		assertEquals(1024, sBean.getUsedSpaceForMonth(0, cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR)));
	}
}
