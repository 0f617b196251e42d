/*
 * Integration tests that reach the running service over HTTP and through its looked-up beans. They
 * check that posted usage metrics are stored against the right key, and that the key validation
 * endpoints answer correctly for known and unknown keys. register creates a key with the free plan
 * and returns its id, key and secret; pushMetrics and the tests then use these, and SchedulerIT
 * and UpgradeIT also call register. A last test checks that the text of nested tables parses back
 * into equal Hashtables.
 */
package com.adventnet.zohoapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.zohoapi.bean.PlanBean;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;
import com.adventnet.zohoapi.util.APIDefs;
import com.adventnet.zohoapi.util.GeneralUtils;

import java.net.URLEncoder;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

public class PersistenceIT
{
	@BeforeClass
	public static void start() throws Exception
	{
		// TestServer.start returns at once after its first call, so every test class can call it
		// without starting a second server.
		TestServer.start();
	}

	/** A key registered as KeyGenService does it, with its free plan; returns {id, key, secret}. */
	static String[] register(String zuid) throws Exception
	{
		// The user bean is looked up in the "Public" space, while the plan and service beans are
		// looked up by the new key's id.
		UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean", "Public");
		// The returned id is later passed to Long.parseLong, so it must be numeric text.
		String keyId = uBean.registerAPIKey(zuid, 0, "Acme " + zuid, "tests", 0, "");
		// Hashtable.clone is a shallow copy, so storing this table does not replace or add
		// top-level entries in the shared freeplan used by other registrations.
		Hashtable plan = (Hashtable) APIDefs.freeplan.clone();
		// 86400000 ms is one day, so the fourth time argument below lies one day after now.
		long now = System.currentTimeMillis();
		((PlanBean) BeanUtil.lookup("PlanBean", keyId)).storeSubscriptionDetails(0.0, now, -1L, now + 86400000L, now, plan, "", 0, 1, Long.parseLong(keyId));
		// The key and secret are read back by zuid from the info table's Apikey and SecretKey
		// entries.
		Hashtable info = uBean.getApiKeyInfo(zuid);
		return new String[] {keyId, (String) info.get("Apikey"), (String) info.get("SecretKey")};
	}

	/**
	 * Builds the text form of a map from the key to one sample, whose fields are keyed by the
	 * timestamp plus a suffix (BW holds the bytes), sends it URL-encoded as the metrics form
	 * field, and expects HTTP 200.
	 */
	static void pushMetrics(String key, long time, int bytes) throws Exception
	{
		// For example, key k, time 5 and bytes 100 give {k={5=1, 5BW=100, 5OPR=0, 5SID=1,
		// 5OPRTYPE=0, 5DOC_OPR_TYPE=1}}.
		String metrics = "{" + key + "={" + time + "=1, " + time + "BW=" + bytes + ", " + time + "OPR=0, " + time + "SID=1, " + time + "OPRTYPE=0, " + time + "DOC_OPR_TYPE=1}}";
		assertEquals(200, TestServer.http("/addMetrics.do", "metrics=" + URLEncoder.encode(metrics, "UTF-8")).status);
	}

	@Test
	public void keysAreValidatedAndMetricsLandInTheKeysSpace() throws Exception
	{
		String[] key = register("Username=pers::Emailid=pers@localhost");
		long now = System.currentTimeMillis();
		pushMetrics(key[1], now, 100);
		// /addAPIMetrics.do takes a list of maps that name the key in an APIKEY field instead of
		// an outer key; its 50 bytes at now + 1 are expected below as outbound space, and the 100
		// bytes from /addMetrics.do as inbound.
		String queue = "[{" + (now + 1) + "=1, " + (now + 1) + "APIKEY=" + key[1] + ", " + (now + 1) + "BW=50, " + (now + 1) + "OPR=1, " + (now + 1) + "SID=1, " + (now + 1) + "OPRTYPE=0}]";
		assertEquals(200, TestServer.http("/addAPIMetrics.do", "metrics=" + URLEncoder.encode(queue, "UTF-8")).status);

		ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean", key[0]);
		// The window of now ± 1000 ms covers both samples, at now and at now + 1.
		assertEquals(100, sBean.calculateInBoundSpace(now - 1000, now + 1000));
		assertEquals(50, sBean.calculateOutBoundSpace(now - 1000, now + 1000));
		assertEquals(1, sBean.calculateNumberOfDocs(now - 1000, now + 1000, -1));

		// A known key with its secret must answer valid=1, the key id and the Free Partner plan
		// that register stored.
		String validated = TestServer.http("/validateapikey.do?apikey=" + key[1] + "&skey=" + key[2], null).body;
		assertTrue(validated, validated.contains("valid=1") && validated.contains("apikeyid=" + key[0]) && validated.contains("PLAN_NAME=Free Partner"));
		assertEquals("{valid=-1}", TestServer.http("/validateapikey.do?apikey=nokey", null).body);
		// The other endpoints answer in their own formats: apiKeyValidation gives valid=true or an
		// empty map, and validateApiKeyService gives plain valid or invalid, or with info=true a
		// JSON body holding the user name from the zuid's Username part.
		assertTrue(TestServer.http("/apiKeyValidation.do?apikey=" + key[1], null).body.contains("valid=true"));
		assertEquals("{}", TestServer.http("/apiKeyValidation.do?apikey=nokey", null).body);
		assertEquals("valid", TestServer.http("/validateApiKeyService.do?apikey=" + key[1], null).body.trim());
		assertEquals("invalid", TestServer.http("/validateApiKeyService.do?apikey=nokey", null).body.trim());
		assertTrue(TestServer.http("/validateApiKeyService.do?info=true&apikey=" + key[1], null).body.contains("\"USER_NAME\":\"pers\""));

		// the metrics of two keys in one post, as a list with an empty map at its end
		String[] other = register("Username=pers2::Emailid=pers2@localhost");
		// The first key goes from 100 to 100 + 7 = 107 inbound, and the second key, new here, gets
		// 9; the trailing empty map must not make the post fail.
		String list = "[{" + key[1] + "={" + now + "=1, " + now + "BW=7, " + now + "OPR=0, " + now + "SID=1, " + now + "OPRTYPE=0}}, {"
				+ other[1] + "={" + now + "=1, " + now + "BW=9, " + now + "OPR=0, " + now + "SID=1, " + now + "OPRTYPE=0}},{}]";
		assertEquals(200, TestServer.http("/addMetrics.do", "metrics=" + URLEncoder.encode(list, "UTF-8")).status);
		assertEquals(107, sBean.calculateInBoundSpace(now - 1000, now + 1000));
		assertEquals(9, ((ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean", other[0])).calculateInBoundSpace(now - 1000, now + 1000));

		// an empty key matches no key, even when the first key holds an old one
		Row first = ((Persistence) BeanUtil.lookup("Persistence", "Public")).get("APIKey", null).getFirstRow("APIKey");
		((UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean", "Public")).updateAPIKey(first.get("API_KEY_ID") + "", "first", "", 0);
		// After updateAPIKey is called on the first APIKey row with an empty-string argument, an
		// empty apikey and skey must still give {valid=-1} rather than match that row.
		assertEquals("{valid=-1}", TestServer.http("/validateapikey.do?apikey=&skey=", null).body);
	}

	/** The text of a table with a nested table, first or last, reads back as the table. */
	@Test
	public void nestedTablesAreReadBackFromTheirText() throws Exception
	{
		Hashtable nested = new Hashtable();
		nested.put("x", "5");
		nested.put("y", "6");
		Hashtable table = new Hashtable();
		table.put("a", "1");
		table.put("n", nested);
		// Hashtable equality ignores entry order, so both texts are compared with one expected
		// table, and the nested value must come back as a Hashtable rather than as text.
		assertEquals(table, GeneralUtils.convertToHashTable("{n={x=5, y=6}, a=1}", null));
		assertEquals(table, GeneralUtils.convertToHashTable("{a=1, n={x=5, y=6}}", null));
	}
}
