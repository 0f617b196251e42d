/*
 * Payment tests: plan changes through /modifyPlan.do, the store's callbacks to /updatePayment.do
 * and to the batch endpoint (single forms and JSON batches), and the scheduled
 * MoneyTransactionForNormalUsers task. Callbacks reply before finishing their work, so each check
 * after one polls with await. batch and entry build the store's JSON form, in which each
 * customer's profile is P- plus its ZUID. PaymentStore.approve is switched on only around calls
 * meant to succeed, and reset in finally.
 */
package com.adventnet.zohoapi;

import static com.adventnet.zohoapi.OutsideServicesIT.CARD;
import static com.adventnet.zohoapi.OutsideServicesIT.as;
import static com.adventnet.zohoapi.OutsideServicesIT.mailTo;
import static com.adventnet.zohoapi.OutsideServicesIT.pay;
import static com.adventnet.zohoapi.OutsideServicesIT.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.outside.PaymentStore;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.taskengine.Scheduler;
import com.adventnet.zohoapi.bean.PlanBean;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

/** The plan change, the payment store's callbacks and the scheduled payment check of normal users. */
public class PaymentsIT
{
	@BeforeClass
	public static void start() throws Exception
	{
		TestServer.start();
	}

	static PlanBean plan(String keyId) throws Exception
	{
		return (PlanBean) BeanUtil.lookup("PlanBean", keyId);
	}

	static long date(String text, String format) throws Exception
	{
		// Parses in the default time zone, the same way the stored dates are compared.
		return new SimpleDateFormat(format).parse(text).getTime();
	}

	/** The store's CONTENT_TYPE=JSON form: its lists RecurringSuccess, RetrySuccess and CancelLicense. */
	static String batch(String recurring, String retry, String cancel) throws Exception
	{
		// The JSON goes URL-encoded as one form value; an empty argument leaves its list empty, so
		// batch("", "", "") sends three empty lists.
		String json = "[{\"RESPONSE\":[{\"RecurringSuccess\":[" + recurring + "],\"RetrySuccess\":[" + retry + "],\"CancelLicense\":[" + cancel + "]}]}]";
		return "CONTENT_TYPE=JSON&JSON_RESPONSE=" + URLEncoder.encode(json, "UTF-8");
	}

	/** One customer of a list: ZUID, profile, and for a payment the amount, paid date and next date. */
	static String entry(String zuid, String amount, String paid, String next)
	{
		// The paid date is written yyyy-MM-dd and the next date MMddyyyy, the two forms the tests
		// parse back with date().
		return "{\"ZP_RS_CUSTOMID\":\"" + zuid + "\",\"ZP_RS_PROFILE\":\"P-" + zuid + "\",\"AMOUNT\":\"" + amount + "\",\"PAID_DATE\":\"" + paid + "\",\"NPDATE\":\"" + next + "\"}";
	}

	/** The callbacks answer the store first and then do their work: waits up to 10 s for it to be done. */
	static boolean await(Callable<Boolean> done) throws Exception
	{
		// Sleeps 100 ms after each failed try, for 100 tries. It returns false rather than
		// failing, so callers wrap it in assertTrue.
		for(int i = 0; i < 100; i++, Thread.sleep(100))
		{
			if(done.call())
			{
				return true;
			}
		}
		return false;
	}

	/** The store's form of a SharePoint purchase (ZP_RS_MODE=UPGRADE) for users. */
	static void upgrade(String[] key, String zuid, String login, int users) throws Exception
	{
		// Stands in for the store's callback after a SharePoint purchase of that many users, with
		// profile P-zuid and reference R-zuid.
		TestServer.http("/updatePayment.do", "SSID=" + zuid + "&ZP_RS_MODE=UPGRADE&ZP_RS_ACTION=A&ZP_RS_RESULT=0&ZP_RS_PAYPERIOD=MONT&ADDONCOUNT_1=" + users
				+ "&ZP_RS_ADMINEMAIL=" + login + "@localhost&ZP_RS_PROFILE=P-" + zuid + "&ZP_RS_RPREF=R-" + zuid + "&ZP_RS_RESPMSG=Approved");
		await(() -> plan(key[0]).getPlanName().equals("SharePoint"));
	}

	@Test
	public void modifyPlanChangesThePlanAndCancelsAtTheStoreOnTheFreePlan() throws Exception
	{
		String[] key = PersistenceIT.register("7901");
		pay("planner", CARD + "&plan=Level1A");
		String profile = plan(key[0]).getProfileId();
		// The upgrade changes both the plan name and the plan held in the user's licence.
		assertEquals(200, TestServer.http("/modifyPlan.do", "action=plan&plan=Level2A&action_details=upgrade", as("planner")).status);
		assertEquals("Level2A", plan(key[0]).getPlanName());
		assertEquals("Level2A", plan(key[0]).getPlanUsedByUser().get("PLAN_NAME"));
		// a plan change that names neither its action nor its details
		assertEquals(200, TestServer.http("/modifyPlan.do", "plan=Level3A", as("planner")).status);
		assertEquals("Level3A", plan(key[0]).getPlanName());

		// plan=0 with downgrade moves the key to Free Partner and posts a cancel (action=C) for
		// the paid profile. The store then reports that profile as Unpaid.
		TestServer.http("/modifyPlan.do", "action=plan&plan=0&action_details=downgrade", as("planner"));
		assertEquals("Free Partner", plan(key[0]).getPlanName());
		assertEquals(1, received("POST /reseller/billing").stream().filter(line -> line.contains("action=C") && line.contains("profileid=" + profile)).count());
		PaymentStore.approve = true;
		try
		{
			assertEquals("Unpaid", ((Properties) plan(key[0]).enquireTransactionStatus(profile).get("properties")).get("RESPMSG"));
		}
		finally
		{
			PaymentStore.approve = false;
		}
	}

	@Test
	public void sharePointUsersChangeTheirUsersThroughTheStore() throws Exception
	{
		String[] key = PersistenceIT.register("7902");
		pay("spmodifier", CARD + "&nc=5");
		String profile = plan(key[0]).getProfileId();
		String form = "action=sharepoint&plan=sharepoint&nc=8&sub=MONT";
		// Not approved: the user count stays at 5, but the store gets a modify post (action=M)
		// with initialamount=9.0 and amount=24.0.
		String page = TestServer.http("/modifyPlan.do", form, as("spmodifier")).body;
		assertTrue(page, page.contains("Your request has been processed."));
		assertEquals("5", plan(key[0]).getPlanUsedByUser().get("NUMBER_OF_USERS"));
		assertEquals(1, received("POST /reseller/billing").stream().filter(line -> line.contains("action=M") && line.contains("profileid=" + profile)
				&& line.contains("initialamount=9.0") && line.contains("amount=24.0")).count());

		PaymentStore.approve = true;
		try
		{
			page = TestServer.http("/modifyPlan.do", form, as("spmodifier")).body;
		}
		finally
		{
			PaymentStore.approve = false;
		}
		// Approved: the subscription holds 8 users at 24.0, and the licence counts 8.
		assertTrue(page, page.contains("Your plan has been changed."));
		Hashtable subscription = plan(key[0]).getsubScriptionDetails();
		assertEquals("8", subscription.get("NUMBER_OF_USERS"));
		assertEquals(24.0, subscription.get("PRICE"));
		assertTrue(TestServer.http("/generateLicense.do", null, as("spmodifier")).body.contains("count=\"8\""));
	}

	/** What the store is asked to charge for three more users, paid in the given period, the last payment that long ago. */
	static String moreUsers(String keyId, String sub, Calendar paid, String amount) throws Exception
	{
		Calendar next = (Calendar) paid.clone();
		// The next date is the paid date plus 12 months for YEAR, otherwise plus 1.
		next.add(Calendar.MONTH, sub.equals("YEAR") ? 12 : 1);
		String paidDay = new SimpleDateFormat("yyyy-MM-dd").format(paid.getTime());
		// A recurring entry records that last payment first, and await makes sure it is stored
		// before the plan change reads it.
		TestServer.http("/updatePayment.do", batch(entry("7910", "15", paidDay, new SimpleDateFormat("MMddyyyy").format(next.getTime())), "", ""));
		assertTrue(await(() -> plan(keyId).getsubScriptionDetails().get("LASTPAYMENTDATE").equals(date(paidDay, "yyyy-MM-dd"))));
		TestServer.http("/modifyPlan.do", "action=sharepoint&plan=sharepoint&nc=8&sub=" + sub, as("sprorate"));
		// Asks for 8 users after the 5 of the upgrade. The regex wants amount= after { or a space,
		// so initialamount=… can't match, and it must end at a comma or }.
		return received("POST /reseller/billing").stream().filter(line -> line.contains("profileid=P-7910") && line.matches(".*[{ ]amount=" + amount + "[,}].*")).findFirst().get();
	}

	@Test
	public void sharePointUsersPayForTheDaysAndMonthsLeftSinceTheLastPayment() throws Exception
	{
		String[] key = PersistenceIT.register("7910");
		upgrade(key, "7910", "sprorate", 5);
		Calendar paid = Calendar.getInstance();
		paid.add(Calendar.MONTH, -1);
		// With the last payment a month back on a monthly period, the post asks 24.0 and carries
		// no initialamount.
		assertFalse(moreUsers(key[0], "MONT", paid, "24.0").contains("initialamount"));

		paid = Calendar.getInstance();
		paid.add(Calendar.DATE, -20);
		// Switches the profile to a yearly period, which the await below sees as
		// SUBSCRIPTIONPERIOD 12.
		TestServer.http("/updatePayment.do", "SSID=7910&ZP_RS_MODE=changepaymode&ZP_RS_PAYPERIOD=YEAR&ZP_RS_STARTDATE=01152027&ZP_RS_PROFILE=P-7910"
				+ "&ZP_RS_RESULT=0&RESPMSG=Approved&ZP_RS_RPREF=R-7910&ZP_RS_ADMINEMAIL=sprorate@localhost");
		assertTrue(await(() -> plan(key[0]).getsubScriptionDetails().get("SUBSCRIPTIONPERIOD").equals(12)));
		// Twenty days after a yearly payment, the post asks 192.0 with initialamount=72.0.
		assertTrue(moreUsers(key[0], "YEAR", paid, "192.0").contains("initialamount=72.0"));
	}

	@Test
	public void theStoresRecurringPaymentIsBilledWithTheNextDate() throws Exception
	{
		String[] key = PersistenceIT.register("7903");
		TestServer.Reply reply = TestServer.http("/updatePayment.do", batch(entry("7903", "15", "2026-11-20", "12202026"), "", ""));
		// The store gets RESULT=SUCCESS before the work is done, hence the await on the stored
		// next date.
		assertEquals("RESULT=SUCCESS", reply.body);
		assertTrue(await(() -> plan(key[0]).getsubScriptionDetails().get("NEXTPAYMENTDATE").equals(date("12202026", "MMddyyyy"))));
		assertEquals(date("2026-11-20", "yyyy-MM-dd"), plan(key[0]).getsubScriptionDetails().get("LASTPAYMENTDATE"));
		assertEquals(15L, ((ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean", key[0])).getBillingDetails().get("TOTAL_AMOUNT"));
	}

	@Test
	public void theStoresChangeOfPayModeRetryAndCancelledLicence() throws Exception
	{
		String[] key = PersistenceIT.register("7904");
		upgrade(key, "7904", "storeuser", 5);
		// A change of pay mode to YEAR sets the yearly price to 120.0 and takes the next date from
		// ZP_RS_STARTDATE.
		TestServer.http("/updatePayment.do", "SSID=7904&ZP_RS_MODE=changepaymode&ZP_RS_PAYPERIOD=YEAR&ZP_RS_STARTDATE=01152027&ZP_RS_PROFILE=P-7904"
				+ "&ZP_RS_RESULT=0&RESPMSG=Approved&ZP_RS_RPREF=R-7904&ZP_RS_ADMINEMAIL=storeuser@localhost");
		assertTrue(await(() -> plan(key[0]).getsubScriptionDetails().get("SUBSCRIPTIONPERIOD").equals(12)));
		Hashtable subscription = plan(key[0]).getsubScriptionDetails();
		assertEquals(120.0, subscription.get("PRICE"));
		assertEquals(date("01152027", "MMddyyyy"), subscription.get("NEXTPAYMENTDATE"));

		// A retry success bills its amount and moves the next date, just as a recurring payment
		// does.
		TestServer.http("/updatePayment.do", batch("", entry("7904", "125", "2027-01-15", "01152028"), ""));
		assertTrue(await(() -> plan(key[0]).getsubScriptionDetails().get("NEXTPAYMENTDATE").equals(date("01152028", "MMddyyyy"))));
		assertEquals(125L, ((ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean", key[0])).getBillingDetails().get("TOTAL_AMOUNT"));

		// A cancelled licence mails the user, sets the users to "0" and disables the key.
		TestServer.http("/updatePayment.do", batch("", "", entry("7904", "0", "", "")));
		assertTrue(await(() -> mailTo("storeuser@localhost").stream().anyMatch(mail -> mail.startsWith("Deleted License - Zoho Api") && mail.contains("deleted your License"))));
		assertEquals("0", plan(key[0]).getPlanUsedByUser().get("NUMBER_OF_USERS"));
		assertEquals("disable", TestServer.http("/validateApiKeyService.do?apikey=" + key[1], null).body.trim());
	}

	@Test
	public void zohoApiUpdatePaymentTakesTheStoresBatch() throws Exception
	{
		String[] payer = PersistenceIT.register("7905");
		// Monitoring mode 2 before the batch; the payment in it resets the mode to 1.
		plan(payer[0]).changeMonitoringMode(2);
		String[] cancel = PersistenceIT.register("7906");
		upgrade(cancel, "7906", "batchcancel", 3);
		// One batch can carry a payment for one customer and a cancellation for another.
		TestServer.Reply reply = TestServer.http("/zohoApiUpdatePayment.do", batch(entry("7905", "200", "2026-11-20", "12202026"), "", entry("7906", "0", "", "")));
		assertEquals("RESULT=SUCCESS", reply.body);
		assertTrue(await(() -> mailTo("batchcancel@localhost").stream().anyMatch(mail -> mail.contains("downgraded you to FreePlan"))));
		assertEquals("1", plan(payer[0]).getPlanUsedByUser().get("MONITORINGMODE"));
		assertEquals(date("12202026", "MMddyyyy"), plan(payer[0]).getsubScriptionDetails().get("NEXTPAYMENTDATE"));
		assertEquals(200L, ((ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean", payer[0])).getBillingDetails().get("TOTAL_AMOUNT"));
		assertEquals("Free Partner", plan(cancel[0]).getPlanName());
	}

	/** The input of the task of that name in the key's space. */
	static Row check(Persistence persistence, String taskName) throws Exception
	{
		Row task = persistence.get("TaskEngine_Task", new Criteria(new Column("TaskEngine_Task", "TASK_NAME"), taskName, 0)).getFirstRow("TaskEngine_Task");
		// Returns null when no task has that name, else the first Task_Input row of the task's id.
		return task == null ? null : persistence.get("Task_Input", new Criteria(new Column("Task_Input", "TASK_ID"), task.get("TASK_ID"), 0)).getFirstRow("Task_Input");
	}

	/** The administrator's change to Level1A from a payment date that many months and days ago. */
	static void changePlan(String email, String profile, int months, int days) throws Exception
	{
		// Months are taken off first and then days, so changePlan(…, 1, 10) sets the payment date
		// one month and ten days back.
		Calendar paid = Calendar.getInstance();
		paid.add(Calendar.MONTH, -months);
		paid.add(Calendar.DATE, -days);
		TestServer.http("/zAPIAdminService.do", "name=admin_plan_change&action=doupdate&emailid=" + email + "&profileid=" + profile + "&amount=200&plan=Level1A&sub=1&user_uds=2000&pdate="
				+ new SimpleDateFormat("dd/MM/yyyy").format(paid.getTime()), as("admin"));
	}

	@Test
	public void theUnpaidPaymentCheckRetriesAndDeletesTheKeyAfterTwentyDays() throws Exception
	{
		String[] key = PersistenceIT.register("7907");
		changePlan("taskpayer@localhost", "P-7907", 1, 10);
		// A payment date a month and ten days old makes the check post a modify of 200 for the
		// profile and schedule the task, while the key stays valid.
		assertTrue(await(() -> received("POST /reseller/billing").stream().anyMatch(line -> line.contains("action=M") && line.contains("profileid=P-7907") && line.contains("amount=200"))));
		assertTrue(await(() -> check((Persistence) BeanUtil.lookup("Persistence", key[0]), "MoneyTransactionForNormalUsers") != null));
		assertEquals("valid", TestServer.http("/validateApiKeyService.do?apikey=" + key[1], null).body.trim());

		changePlan("taskpayer@localhost", "P-7907", 2, 0);
		// With the payment date two months old, the key ends up deleted.
		assertTrue(await(() -> TestServer.http("/validateApiKeyService.do?apikey=" + key[1], null).body.trim().equals("deleted")));
	}

	@Test
	public void thePaidPaymentCheckBillsAndMovesTheNextDate() throws Exception
	{
		String[] key = PersistenceIT.register("7908");
		pay("taskpaid", CARD + "&plan=Level1A");
		String profile = plan(key[0]).getProfileId();
		// a second user who then changes to that plan holds no profile of the first, in his licence or in his check
		String[] second = PersistenceIT.register("7909");
		TestServer.http("/modifyPlan.do", "action=plan&plan=Level1A&action_details=upgrade", as("taskfollower"));
		// The second user's licence gets no profile id from the first user's plan.
		assertEquals(null, plan(second[0]).getPlanUsedByUser().get("PROFILEID"));
		TestServer.http("/updatePayment.do", batch(entry("7909", "200", "2026-11-20", "12202026"), "", ""));
		assertTrue(await(() -> plan(second[0]).getsubScriptionDetails().get("NEXTPAYMENTDATE").equals(date("12202026", "MMddyyyy"))));
		Scheduler.run("MoneyTransactionForNormalUsers", second[0], null);
		assertFalse(received("POST /reseller/billing").stream().anyMatch(line -> line.contains("action=I") && line.contains("profileid=" + profile)));

		Persistence persistence = (Persistence) BeanUtil.lookup("Persistence", key[0]);
		// The scheduled instance id is passed on, so the run below acts as that scheduled
		// instance.
		Long scheduled = (Long) check(persistence, "MoneyTransactionForNormalUsers").get("INSTANCE_ID");
		Hashtable before = plan(key[0]).getsubScriptionDetails();
		PaymentStore.approve = true;
		try
		{
			Scheduler.run("MoneyTransactionForNormalUsers", key[0], scheduled);
		}
		finally
		{
			PaymentStore.approve = false;
		}
		Calendar next = Calendar.getInstance();
		next.setTimeInMillis((Long) before.get("NEXTPAYMENTDATE"));
		// The expected next date is the old next date plus one month, and the old next date must
		// become the last payment date.
		next.add(Calendar.MONTH, 1);
		Hashtable after = plan(key[0]).getsubScriptionDetails();
		assertEquals(before.get("NEXTPAYMENTDATE"), after.get("LASTPAYMENTDATE"));
		assertEquals(next.getTimeInMillis(), after.get("NEXTPAYMENTDATE"));
		// The bill is found by the profile id, stored in the RPREF column.
		Row bill = persistence.get("BillingDetails", new Criteria(new Column("BillingDetails", "RPREF"), profile, 0)).getFirstRow("BillingDetails");
		assertEquals("Payment Date Updated", bill.get("RESPMESG"));
		assertEquals(200L, bill.get("TOTAL_AMOUNT"));
		Row calendar = persistence.get("Calendar", new Criteria(new Column("Calendar", "SCHEDULE_ID"), check(persistence, "MoneyTransactionForNormalUsers").get("SCHEDULE_ID"), 0)).getFirstRow("Calendar");
		// The task's calendar must fall four days after the new next date. Calendar.MONTH counts
		// January as 0, and the stored MONTH_OF_YEAR is compared against that.
		next.add(Calendar.DATE, 4);
		assertEquals(next.get(Calendar.DATE) + "/" + next.get(Calendar.MONTH), calendar.get("DATE_OF_MONTH") + "/" + calendar.get("MONTH_OF_YEAR"));
	}
}
