/*
 * Tests of upgrading from the old schema and old users. One test runs UpgradeExample in a separate
 * JVM on its own in-memory H2 database, checks its printed report, and then drives AddColumnZAPIDB
 * directly on the service's database. Another feeds an old profile to MigrationCode and checks
 * that the user's first /apikey.do takes the migrated key over. A third runs ClientExample against
 * a newly registered key and reads its metrics back.
 */
package com.adventnet.zohoapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.AlterTableQueryImpl;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;
import com.adventnet.zohoapi.examples.ClientExample;
import com.adventnet.zohoapi.migration.AddColumnZAPIDB;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;

public class UpgradeIT
{
	@BeforeClass
	public static void start() throws Exception
	{
		TestServer.start();
	}

	/** The upgrade example as the README runs it, on a database of its own. */
	@Test
	public void upgradeExampleAltersTheOldTablesAndMigratesTheOldUsers() throws Exception
	{
		// The child JVM uses the same java.home, takes server.home as .. like the server, and has
		// the webapp classes, its lib jars and the test classes on its classpath;
		// DB_CLOSE_DELAY=-1 keeps H2's in-memory database open until that JVM exits, and stderr is
		// merged into the output.
		Process run = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dserver.home=..", "-Dzohoapi.db.url=jdbc:h2:mem:upgrade;DB_CLOSE_DELAY=-1",
				"-cp", "../webapps/zohoapi/WEB-INF/classes" + File.pathSeparator + "../webapps/zohoapi/WEB-INF/lib/*" + File.pathSeparator + "../../target/test-classes",
				"com.adventnet.zohoapi.examples.UpgradeExample").redirectErrorStream(true).start();
		// The \A delimiter reads the whole output as one token; reading it before waitFor keeps
		// the child from blocking on a full pipe.
		String out = new Scanner(run.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		assertEquals(out, 0, run.waitFor());
		// The old table must show USAGE as INTEGER and ENTRY_TIME as BIGINT, with no ENTRY_DATE
		// column left.
		assertTrue(out, out.contains("OldUserProfile.USAGE INTEGER") && out.contains("OldUserProfile.ENTRY_TIME BIGINT") && !out.contains("ENTRY_DATE "));
		assertTrue(out, out.contains(" ZUID=Username=oldann::Emailid=oldann@localhost apikey=69aab414a0c32bb613f048bd73667b78 skey=ee1f83eb7ab0ecd319b81b22379f96af space=true plan=Free Partner task=CalculateUsedBandWidth"));
		assertTrue(out, out.contains("key 900001 ZUID=Username=oldbob::Emailid=oldbob@localhost apikey=5cc4b323ce013d78a2e19f11543dac3a skey=9098e20302ca5a87f3c54e805ff011f5 space=true plan=Free Partner task=CalculateUsedBandWidth"));
		// an update without an alter operation is refused
		AddColumnZAPIDB update = new AddColumnZAPIDB();
		// Registers one USAGE column update whose last argument is 0, which handleTableUpdates
		// must refuse by throwing.
		update.callHandleTblUpdates("OldUserProfile", new String[] {"USAGE"}, new String[] {""}, new String[] {null}, new String[] {"INTEGER"}, new boolean[] {true}, new int[] {0}, 0);
		try
		{
			update.handleTableUpdates(1);
			fail("no operation");
		}
		catch(Exception expected)
		{
		}
		// a renamed column, then one that keeps its name
		Connection con = RelationalAPI.connection();
		// The table is created through RelationalAPI's connection, so the update below works on
		// the service's own database.
		con.createStatement().execute("CREATE TABLE TwoColumns (A VARCHAR(10), B VARCHAR(10))");
		// A is renamed to A2, while B, whose new name is null, keeps its name; both are modified
		// to VARCHAR(20).
		update.callHandleTblUpdates("TwoColumns", new String[] {"A", "B"}, new String[] {"A2", null}, new String[] {null, null},
				new String[] {"VARCHAR", "VARCHAR"}, new boolean[] {true, true}, new int[] {20, 20}, AlterTableQueryImpl.MODIFY_COLUMN);
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// handleTableUpdates reports by printing, so System.out is captured here and restored in
		// finally even if it throws.
		System.setOut(new PrintStream(printed, true));
		try
		{
			update.handleTableUpdates(2);
		}
		finally
		{
			System.setOut(console);
		}
		assertTrue(printed.toString(), printed.toString().contains("USERDB done ....[1]"));
		// H2 stores unquoted names in upper case, hence 'TWOCOLUMNS'; the ORDER BY checks that A2
		// keeps the first position.
		ResultSet columns = con.createStatement().executeQuery("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = 'TWOCOLUMNS' ORDER BY ORDINAL_POSITION");
		assertTrue(columns.next() && columns.getString(1).equals("A2") && columns.next() && columns.getString(1).equals("B"));
		con.close();
	}

	/** An old user's profile and key rows migrated by MigrationCode; the user's first /apikey.do takes the key over. */
	@Test
	public void oldUsersFirstKeyPageTakesTheMigratedKeyOver() throws Exception
	{
		// A separate in-memory database holds the old user's profile row.
		Connection old = DriverManager.getConnection("jdbc:h2:mem:olduser");
		Statement st = old.createStatement();
		st.execute("CREATE TABLE Profile (USER_NAME VARCHAR(20), EMAIL_ID VARCHAR(40), COMPANY VARCHAR(20), DESCRIPTION VARCHAR(20), USAGE INTEGER, ENTRY_TIME BIGINT)");
		st.execute("INSERT INTO Profile VALUES ('olduser', 'olduser@localhost', 'Old Co', 'old reports', 1, 1262304000000)");
		ResultSet profile = st.executeQuery("SELECT * FROM Profile");
		// The key row comes from a SELECT of constants, with no table behind it.
		ResultSet key = old.createStatement().executeQuery("SELECT '88aed096774f978cd155b10985994a4b' API_KEY, 1 ACTIVE");
		// Both cursors are moved to their first row before MigrationCode reads from them.
		profile.next();
		key.next();
		UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean", "Public");
		uBean.MigrationCode(profile, key);
		old.close();
		// Migration alone gives zuid 5801 no key; the key is expected only after the user's first
		// /apikey.do.
		assertTrue(uBean.getApiKeyInfo("5801").isEmpty());

		TestServer.http("/apikey.do", null, SignInIT.signIn("olduser", "olduserpass"));
		assertEquals("88aed096774f978cd155b10985994a4b", uBean.getApiKeyInfo("5801").get("Apikey"));
		// After the takeover, the old user name and email are no longer reported as present for
		// this zuid.
		assertFalse(uBean.oldUsernameEmailidPresent("olduser", "olduser@localhost", "5801"));
	}

	@Test
	public void clientExampleValidatesTheKeyAndItsMetricsLandInTheKeysSpace() throws Exception
	{
		String[] key = PersistenceIT.register("Username=client::Emailid=client@localhost");
		long before = System.currentTimeMillis();
		Hashtable answer = ClientExample.run(key[1], key[2]);
		// 1 is added so that samples stamped in the final millisecond still fall inside the
		// window.
		long after = System.currentTimeMillis() + 1;
		assertEquals(answer.toString(), "1", answer.get("valid"));
		assertEquals(key[0], answer.get("apikeyid"));
		assertEquals("Free Partner", answer.get("PLAN_NAME"));
		ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean", key[0]);
		// The example's own posts are expected to add 2048 bytes inbound, 512 outbound and one
		// document for this key.
		assertEquals(2048, sBean.calculateInBoundSpace(before, after));
		assertEquals(512, sBean.calculateOutBoundSpace(before, after));
		assertEquals(1, sBean.calculateNumberOfDocs(before, after, -1));
	}
}
