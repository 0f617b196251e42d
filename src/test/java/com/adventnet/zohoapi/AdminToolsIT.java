/*
 * Integration tests of two administrator tools, driven over HTTP as signed-in users against the
 * test server, with results checked through bean lookups. One test rebuilds a key's daily and
 * monthly metrics over a date range. It also shows that only a power administrator may do that,
 * and that one listed e-mail address is enough to be one. The other test takes one key through the
 * edit tool: owner, monitoring mode, payment dates, plan and add-on, disabling and enabling, and a
 * regenerated key that is mailed out.
 */
package com.adventnet.zohoapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;
import com.adventnet.zohoapi.services.AdminService;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/** The power administrators' rebuild of every key's metrics and the administrators' key tools. */
public class AdminToolsIT
{
	@BeforeClass
	public static void start() throws Exception
	{
		TestServer.start();
	}

	@Test
	public void powerAdministratorsRebuildEveryKeysDailyAndMonthlyMetrics() throws Exception
	{
		// Below, index 0 serves as the beans' lookup name and index 1 as the apikey request
		// parameter.
		String[] key = PersistenceIT.register("Username=quick::Emailid=quick@localhost");
		Calendar day = Calendar.getInstance();
		// clear() drops the time of day and milliseconds, so set() gives midnight at the start of
		// that day in the default time zone.
		day.clear();
		day.set(2021, Calendar.JANUARY, 2);
		// 36000000 ms is ten hours, so the 2048 bytes are stamped mid-morning of that day, inside
		// the range posted below.
		PersistenceIT.pushMetrics(key[1], day.getTimeInMillis() + 36000000L, 2048);
		String range = "frmdate=01-01-2021&todate=03-01-2021";
		// The power administrator's page carries the rebuild form, while an ordinary administrator
		// posting the same range is turned away.
		assertTrue(PagesIT.get("/adminServiceNew.do", "poweradmin").contains("action=\"/quickMetricEntry.do\""));
		assertTrue(PagesIT.post("/quickMetricEntry.do", range, "admin").contains("You are not an administrator."));

		String rebuilt = PagesIT.post("/quickMetricEntry.do", range, "poweradmin");
		// The Rebuilt cell lists key ids joined by commas. The pattern wants this key's id right
		// after a comma and followed by a comma or the cell's end tag, so other keys rebuilt in
		// the same run don't break the match.
		assertTrue(rebuilt, Pattern.compile("<th>Rebuilt</th><td>[0-9,]*," + key[0] + "[,<]").matcher(rebuilt).find());
		ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean", key[0]);
		// The rebuilt totals hold exactly the one push: 2048 bytes for the day and for the month,
		// and one document.
		assertEquals(2048, sBean.calculateUsedSpace(new java.sql.Date(day.getTimeInMillis()), 0));
		assertEquals(2048, sBean.getUsedSpaceForMonth(0, 1, 2021));
		assertEquals(1, sBean.getDocumentCountForMonth(1, 1, 2021));

		// a power administrator named by one of several e-mail addresses alone
		Field emails = AdminService.class.getDeclaredField("adminPwrEmailIds");
		// The static address list is replaced by reflection and put back in finally, so later
		// tests in the same JVM see the configured value even when the assertion fails.
		emails.setAccessible(true);
		Object configured = emails.get(null);
		// Appended after a comma, the address becomes one of several. The reply then complains
		// only of the pass key, not of a missing administrator, which shows that the address alone
		// passed the check.
		emails.set(null, configured + ",mailpower@localhost");
		try
		{
			assertTrue(PagesIT.post("/missedMetricEntry.do", "action=none", "mailpower").contains("invalid pass key"));
		}
		finally
		{
			emails.set(null, configured);
		}
	}

	@Test
	public void administratorsChangeAKeysOwnerModeDatesStateAddOnAndKey() throws Exception
	{
		String[] key = PersistenceIT.register("Username=zuidowner::Emailid=zuidowner@localhost");
		String tool = "/zAPIAdminService.do";
		// getUDS answers with the plan's limit as the bare body.
		assertEquals("2000", PagesIT.get(tool + "?name=getUDS&plan=Level1A", "admin"));
		// Every edit below shares this prefix and differs only in opr and its own parameters.
		String update = "name=admin_editkeydetails&apikey=" + key[1] + "&action=doupdate&opr=";
		assertTrue(PagesIT.post(tool, update + "UpdateZUID", "admin").contains("Update Success"));
		// After UpdateZUID the key shows on the dashboard of the zuidowner login.
		assertTrue(PagesIT.get("/zohoAPIHome.do", "zuidowner").contains("<td>" + key[1] + "</td>"));
		PagesIT.post(tool, update + "MonitoringMode&monitoring_mode=0", "admin");
		// Dates are posted as dd/MM/yyyy and come back on the details page as dd MMM yyyy.
		PagesIT.post(tool, update + "SubscriptionDate&lastpdate=01/12/2026&nextpdate=01/01/2027", "admin");
		// A lookup by e-mail (%40 decodes to @) shows the stored values back.
		String shown = PagesIT.post(tool, "name=admin_editkeydetails&emailid=zuidowner%40localhost", "admin");
		assertTrue(shown, shown.contains("<td>9302</td>") && shown.contains("<th>Monitoring mode</th><td>0</td>")
			&& shown.contains("<th>Last payment</th><td>01 Dec 2026</td>") && shown.contains("<th>Next payment</th><td>01 Jan 2027</td>"));

		// An address with no key is answered with the inactive-account message instead of a form.
		assertTrue(PagesIT.post(tool, "name=admin_plan_change&emailid=keyless%40localhost", "admin").contains("Account InActive for this email"));
		String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		// The payment date is today, in the dd/MM/yyyy form the plan change reads.
		String change = "name=admin_plan_change&emailid=zuidowner%40localhost&action=doupdate&profileid=P9&pdate=" + today;
		PagesIT.post(tool, change + "&plan=Level1A&user_uds=2000&sub=1&amount=200", "admin");
		// The same change, sent again with only an add-on, is accepted. The UDS page then shows
		// the add-on as a map.
		String addon = PagesIT.post(tool, change + "&addon=addon1A", "admin");
		assertTrue(addon, addon.contains("Update Success"));
		assertTrue(PagesIT.post(tool, "name=admin_uds_update&apikey=" + key[1], "admin").contains("<td>{ADD-ON_1=addon1A}</td>"));

		PagesIT.post(tool, update + "Enable/Disable&operation=disable", "admin");
		// The validation service reports a disabled key as disable.
		assertEquals("disable", KeyRegenerationIT.status(key[1]));
		assertTrue(PagesIT.post(tool, update + "Enable/Disable&operation=enable", "admin").contains("Update Success"));
		// A second enable is refused with KeyAlreadyEnabled, and the key stays valid.
		assertTrue(PagesIT.post(tool, update + "Enable/Disable&operation=enable", "admin").contains("Error KeyAlreadyEnabled"));
		assertEquals("valid", KeyRegenerationIT.status(key[1]));

		String regenerated = PagesIT.post(tool, update + "RegenAPIKey", "admin");
		// The new key must be 32 lowercase hex digits.
		Matcher newKey = Pattern.compile("<th>API key</th><td>([0-9a-f]{32})</td>").matcher(regenerated);
		assertTrue(regenerated, regenerated.contains("RegenAPIKey Success") && regenerated.contains("<td>zuidowner@localhost</td>") && newKey.find());
		// The new key differs from the old one, and it appears in a mail sent to the power
		// administrator's address.
		assertTrue(!newKey.group(1).equals(key[1]) && OutsideServicesIT.mailTo("poweradmin@localhost").toString().contains(newKey.group(1)));
	}
}
