/*
 * Page tests for signed-in users and administrators. Each request goes through TestServer.http
 * with a fresh sign-in as login plus pass, and the test checks fragments of the returned HTML.
 * register fills in the key form and returns the key the dashboard shows; usageRow builds an
 * expected usage row. The tests cover the dashboards, the account and company tabs, bills and
 * plans after an administrator's plan change, the SharePoint plan pages, the administrators' usage
 * and key tools, and the error page. get, post and register are also used by other test classes.
 */
package com.adventnet.zohoapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.zohoapi.bean.PlanBean;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;
import com.adventnet.zohoapi.util.GeneralUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/** The pages of the signed-in users' and administrators' jobs, each with what its action put there. */
public class PagesIT
{
	@BeforeClass
	public static void start() throws Exception
	{
		TestServer.start();
	}

	static String get(String path, String login) throws Exception
	{
		// Each call signs in again, so tests don't share a session.
		return TestServer.http(path, null, SignInIT.signIn(login, login + "pass")).body;
	}

	static String post(String path, String form, String login) throws Exception
	{
		return TestServer.http(path, form, SignInIT.signIn(login, login + "pass")).body;
	}

	/** Registers a key on the key form; returns the key the dashboard shows. */
	static String register(String login) throws Exception
	{
		// The form page has to post back to /apikey.do before it is filled in.
		assertTrue(get("/apikey.do", login).contains("action=\"/apikey.do\""));
		// %26 encodes &, so the company is "login & Co", which the dashboard must show escaped as
		// &amp;.
		String dashboard = post("/apikey.do", "usage=commercial&company=" + login + "+%26+Co&description=Pages", login);
		Matcher key = Pattern.compile("<th>API key</th><td>([0-9a-f]{32})</td>").matcher(dashboard);
		// A key made on the form starts on the Free Partner plan.
		assertTrue(dashboard, key.find() && dashboard.contains("<td>" + login + " &amp; Co</td>") && dashboard.contains("<td>Free Partner</td>"));
		return key.group(1);
	}

	/** A table row of usage numbers: n zeros, then the last value. */
	static String usageRow(String label, int zeros, String last)
	{
		// Example: usageRow("Edited", 2, "1") gives
		// <tr><th>Edited</th><td>0</td><td>0</td><td>1</td></tr>.
		StringBuilder row = new StringBuilder("<tr><th>" + label + "</th>");
		for(int i = 0; i < zeros; i++)
		{
			row.append("<td>0</td>");
		}
		return row.append("<td>" + last + "</td></tr>").toString();
	}

	@Test
	public void theKeyFormRegistersAKeyThatEveryDashboardShows() throws Exception
	{
		String key = register("pages");
		// Each of these paths must show the same dashboard, with this key and its commercial
		// usage.
		for(String path : new String[] {"/zohoAPIHome.do", "/DashBorad.do", "/sw.do", "/partner/sw", "/sp.do"})
		{
			String page = get(path, "pages");
			assertTrue(path + page, page.contains("<h1>Dashboard</h1>") && page.contains("<td>" + key + "</td>") && page.contains("<td>Commercial</td>"));
		}
		// the welcome mail carries the texts of resources/EmailMessageResources.properties, its tokens replaced
		String mail = OutsideServicesIT.mailTo("pages@localhost").get(0);
		assertTrue(mail, mail.startsWith("Your API key is ready") && mail.contains("Dear <span style=\"font-weight: bold;\">pages</span>,")
			&& mail.contains("Your API key: <b>" + key + "</b>") && mail.contains("Usage: commercial<br/>Description: Pages") && mail.contains("The API Team"));
		// the organisation's edit form stores its fields for a key of the key form too, and fills in both numbers
		String saved = post("/saveDetails.do", "action=edit&CompanyName=pages+%26+Co&phoneno=555-1,555-2&Website=http://pages.example&Address=1+Main+St&Fax=555-3", "pages");
		assertTrue(saved, saved.contains("<td>555-2</td>") && saved.contains("<td>http://pages.example</td>") && saved.contains("<td>1 Main St</td>") && saved.contains("<td>555-3</td>"));
		assertTrue(get("/getAccountDetails.do?name=org", "pages").contains("name=\"phoneno\" value=\"555-1,555-2\""));
	}

	@Test
	public void companyDetailsShowOnTheAccountTabsAndChange() throws Exception
	{
		// With no key yet, saving company details registers one, and the org tab then shows the
		// stored fields.
		String saved = post("/saveCompanyDetails.do", "compname=Co+Pages&description=d&phoneno=555-1&website=http://co.example&address=1+Main+St&fax=555-2", "pagesco");
		assertTrue(saved, saved.contains("Your API key is registered"));
		String org = get("/getAccountDetails.do?name=org", "pagesco");
		assertTrue(org, org.contains("<td>Co Pages</td>") && org.contains("<td>555-1</td>") && org.contains("<td>Commercial</td>") && org.contains("name=\"CompanyName\""));
		assertTrue(get("/getAccountDetails.do?name=sub", "pagesco").contains("<td>Free Partner</td>"));

		String edited = post("/saveDetails.do", "action=edit&CompanyName=Co+Renamed&phoneno=555-3&Website=http://co2.example&Address=2+Main+St&Fax=", "pagesco");
		assertTrue(edited, edited.contains("<td>555-3</td>") && edited.contains("<td>http://co2.example</td>"));
		// changeOwner moves the account to pagesowner, who then signs in and sees the earlier
		// edit.
		String owner = post("/saveDetails.do", "action=changeOwner&AccountOwner=pagesowner&EmailAdress=pagesowner%40localhost", "pagesco");
		assertTrue(owner, owner.contains("<td>pagesowner@localhost</td>"));
		String renamed = get("/getAccountDetails.do?name=org", "pagesowner");
		assertTrue(renamed, renamed.contains("<td>2 Main St</td>") && renamed.contains("<td>Co Renamed</td>"));
	}

	@Test
	public void billsAndPlansShowAPlanSetByAnAdministrator() throws Exception
	{
		register("pagesplan");
		String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		// The administrator sets Level1A from today. Successfully_Updated is this action's reply,
		// where the edit tool elsewhere answers Update Success.
		String changed = post("/zAPIAdminService.do", "name=admin_plan_change&emailid=pagesplan%40localhost&action=doupdate&plan=Level1A&user_uds=2000&sub=1&amount=200&profileid=P7&pdate=" + today, "admin");
		assertTrue(changed, changed.contains("Successfully_Updated"));

		// Bills are listed with no date, then from today; the 2020 range lies before the bill and
		// shows No bills.
		assertTrue(get("/billingDetails.do", "pagesplan").contains("<td>Level1A</td><td>200"));
		assertTrue(get("/billingDetails.do?fromdate=" + today, "pagesplan").contains("<td>Level1A</td><td>200"));
		assertTrue(get("/billingDetails.do?fromdate=01/01/2020&todate=31/01/2020", "pagesplan").contains("No bills."));
		String plans = get("/planDetails.do", "pagesplan");
		assertTrue(plans, plans.contains("<th>Your current plan</th><td>Level1A</td>") && plans.contains("action=\"/cCValidation.do\""));
		assertTrue(get("/getAccountDetails.do?tabDisplay=plan", "pagesplan").contains("<td>Level1A</td>"));
		assertTrue(get("/getInvoiceList.do", "pagesplan").contains("<th>Invoice number</th>"));
	}

	@Test
	public void sharePointPagesShowThePlanAndItsForms() throws Exception
	{
		register("pagessp");
		// the plan a card payment for 5 SharePoint users leaves
		String keyId = ((UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean", "Public")).getApiKeyInfo("7005").get("ApikeyId").toString();
		long now = System.currentTimeMillis();
		((PlanBean) BeanUtil.lookup("PlanBean", keyId)).storeSubscriptionDetails(15.0, now, -1L, now + 86400000L, now, GeneralUtils.getPlanDet("sharepoint", 5, "MONT"), "", 0, 1, Long.parseLong(keyId));

		String plan = get("/planDetails.do", "pagessp");
		assertTrue(plan, plan.contains("<td>15.0</td>") && plan.contains("value=\"planchange\""));
		String users = get("/sharepointPlanChange.do?action=planchange&checked=users", "pagessp");
		assertTrue(users, users.contains("<td>5</td>") && users.contains("name=\"newusers\""));
		assertTrue(get("/sharepointPlanChange.do?action=planchange&checked=subscription", "pagessp").contains("MODE=changepaymode"));
		assertTrue(get("/getUserDetails.do?nc=7", "pagessp").contains("AddOnCount=7"));
		// The nc value reaches the link still URL-encoded, with the page's own CUSTOMID parameter
		// after &amp;.
		assertTrue(get("/getUserDetails.do?nc=7%26PLANID%3D1", "pagessp").contains("AddOnCount=7%26PLANID%3D1&amp;CUSTOMID="));
		assertTrue(get("/sp.do", "pagessp").contains("<h1>Dashboard</h1>"));
		// A POST with an empty form to the downgrade shows the plan change page.
		assertTrue(post("/downgradeSharepoint.do", "", "pagessp").contains("<h1>Plan change</h1>"));
	}

	@Test
	public void administratorsSeeAKeysUsageAndChangeIt() throws Exception
	{
		String key = register("pagesadm");
		// Ten bytes pushed now give the key exactly one edit to count.
		PersistenceIT.pushMetrics(key, System.currentTimeMillis(), 10);
		assertTrue(get("/adminServiceNew.do", "pagesadm").contains("You are not an administrator."));
		String usage = get("/adminServiceNew.do?name=admin_usage&apikey=" + key, "admin");
		// Six zero cells and then 1 in the Edited row of the key's usage page; the year view shows
		// four zeros before the 1.
		assertTrue(usage, usage.contains("<td>7007</td>") && usage.contains(usageRow("Edited", 6, "1")));
		assertTrue(get("/adminGetUDSAction.do?name=usage_uds_year&apikey=" + key, "admin").contains(usageRow("Edited", 4, "1")));
		// An unknown key gets the no-such-key message instead of a table.
		assertTrue(get("/adminGetUDSAction.do?name=usage_uds_year&apikey=nokey", "admin").contains("There is no such API key."));

		// After adding 100, the details page reads a UDS limit of 3100.
		assertTrue(post("/zAPIAdminService.do", "name=admin_uds_update&apikey=" + key + "&action=doupdate&operation=add&uds_count=100", "admin").contains("Update Success"));
		String details = "name=admin_editkeydetails&apikey=" + key;
		String shown = post("/zAPIAdminService.do", details, "admin");
		assertTrue(shown, shown.contains("<td>pagesadm@localhost</td>") && shown.contains("<th>UDS limit</th><td>3100</td>"));
		// Disabling through the edit tool shows on the details page as Disabled.
		assertTrue(post("/zAPIAdminService.do", details + "&action=doupdate&opr=Enable/Disable&operation=disable", "admin").contains("Update Success"));
		assertTrue(post("/zAPIAdminService.do", details, "admin").contains("<td>Disabled</td>"));

		SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy");
		// Rebuilds from today to tomorrow, both in dd-MM-yyyy, and the page lists this key after a
		// comma.
		String rebuilt = post("/missedMetricEntry.do", "apikey=" + key + "&frmdate=" + day.format(new Date()) + "&todate=" + day.format(new Date(System.currentTimeMillis() + 86400000L)), "poweradmin");
		assertTrue(rebuilt, rebuilt.contains("<td>," + key + "</td>"));
	}

	@Test
	public void errorPageShowsTheCodeAndMessage() throws Exception
	{
		// A fromdate that isn't a date ends in status 500 and the error page with its code and
		// message.
		TestServer.Reply reply = TestServer.http("/billingDetails.do?fromdate=bad", null, SignInIT.signIn("pages", "pagespass"));
		assertEquals(500, reply.status);
		assertTrue(reply.body, reply.body.contains("Error 3500") && reply.body.contains("Sorry, the request failed."));
		// The header pairs send the session token from signIn as Authorization. The multipart
		// content type with no body fails the same way.
		reply = TestServer.http("/billingDetails.do", null, "Authorization", SignInIT.signIn("admin", "adminpass")[1], "Content-Type", "multipart/form-data; boundary=x");
		assertTrue(reply.body, reply.status == 500 && reply.body.contains("Error 3500"));
	}
}
