package com.adventnet.zohoapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.zohoapi.bean.PlanBean;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;
import com.adventnet.zohoapi.util.APIDefs;

import java.net.URLEncoder;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

public class PersistenceIT
{
	@BeforeClass
	public static void start() throws Exception
	{
		TestServer.start();
	}

	/** A key registered as KeyGenService does it, with its free plan; returns {id, key, secret}. */
	static String[] register(String zuid) throws Exception
	{
		UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean", "Public");
		String keyId = uBean.registerAPIKey(zuid, 0, "Acme " + zuid, "tests", 0, "");
		Hashtable plan = (Hashtable) APIDefs.freeplan.clone();
		long now = System.currentTimeMillis();
		((PlanBean) BeanUtil.lookup("PlanBean", keyId)).storeSubscriptionDetails(0.0, now, -1L, now + 86400000L, now, plan, "", 0, 1, Long.parseLong(keyId));
		Hashtable info = uBean.getApiKeyInfo(zuid);
		return new String[] {keyId, (String) info.get("Apikey"), (String) info.get("SecretKey")};
	}

	static void pushMetrics(String key, long time, int bytes) throws Exception
	{
		String metrics = "{" + key + "={" + time + "=1, " + time + "BW=" + bytes + ", " + time + "OPR=0, " + time + "SID=1, " + time + "OPRTYPE=0, " + time + "DOC_OPR_TYPE=1}}";
		assertEquals(200, TestServer.http("/addMetrics.do", "metrics=" + URLEncoder.encode(metrics, "UTF-8")).status);
	}

	@Test
	public void keysAreValidatedAndMetricsLandInTheKeysSpace() throws Exception
	{
		String[] key = register("Username=pers::Emailid=pers@localhost");
		long now = System.currentTimeMillis();
		pushMetrics(key[1], now, 100);
		String queue = "[{" + (now + 1) + "=1, " + (now + 1) + "APIKEY=" + key[1] + ", " + (now + 1) + "BW=50, " + (now + 1) + "OPR=1, " + (now + 1) + "SID=1, " + (now + 1) + "OPRTYPE=0}]";
		assertEquals(200, TestServer.http("/addAPIMetrics.do", "metrics=" + URLEncoder.encode(queue, "UTF-8")).status);

		ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean", key[0]);
		assertEquals(100, sBean.calculateInBoundSpace(now - 1000, now + 1000));
		assertEquals(50, sBean.calculateOutBoundSpace(now - 1000, now + 1000));
		assertEquals(1, sBean.calculateNumberOfDocs(now - 1000, now + 1000, -1));

		String validated = TestServer.http("/validateapikey.do?apikey=" + key[1] + "&skey=" + key[2], null).body;
		assertTrue(validated, validated.contains("valid=1") && validated.contains("apikeyid=" + key[0]) && validated.contains("PLAN_NAME=Free Partner"));
		assertEquals("{valid=-1}", TestServer.http("/validateapikey.do?apikey=nokey", null).body);
		assertTrue(TestServer.http("/apiKeyValidation.do?apikey=" + key[1], null).body.contains("valid=true"));
		assertEquals("{}", TestServer.http("/apiKeyValidation.do?apikey=nokey", null).body);
		assertEquals("valid", TestServer.http("/validateApiKeyService.do?apikey=" + key[1], null).body.trim());
		assertEquals("invalid", TestServer.http("/validateApiKeyService.do?apikey=nokey", null).body.trim());
		assertTrue(TestServer.http("/validateApiKeyService.do?info=true&apikey=" + key[1], null).body.contains("\"USER_NAME\":\"pers\""));
	}

	@Test
	public void queriesKeepToTheirSpaceRangeJoinAndOrder() throws Exception
	{
		String[] a = register("Username=rulea::Emailid=rulea@localhost");
		String[] b = register("Username=ruleb::Emailid=ruleb@localhost");
		long t = System.currentTimeMillis();
		pushMetrics(a[1], t, 10);
		pushMetrics(a[1], t + 1000, 20);
		pushMetrics(b[1], t, 40);

		// between takes both ends; each key's sums come from its own space only
		ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean", a[0]);
		assertEquals(30, sBean.calculateInBoundSpace(t, t + 1000));
		assertEquals(10, sBean.calculateInBoundSpace(t, t + 999));
		assertEquals(2, sBean.calculateNumberOfDocs(t, t + 1000, 1));
		assertEquals(40, ((ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean", b[0])).calculateInBoundSpace(t, t + 1000));

		// the join's own criteria pick the key of that owner
		UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean", "Public");
		assertEquals(b[1], uBean.getAPIKeyforZUID("Username=ruleb::Emailid=ruleb@localhost"));

		// the latest bill comes first
		Hashtable plan = (Hashtable) APIDefs.freeplan.clone();
		sBean.addBillingDetails(5.0, plan, "older", "", 0, t - 5000);
		plan.put("PLAN_NAME", "Level1A");
		sBean.addBillingDetails(7.0, plan, "newer", "", 0, t);
		Hashtable bill = sBean.getBillingDetails();
		assertEquals(7L, bill.get("TOTAL_AMOUNT"));
		assertEquals("Level1A", bill.get("BILL_PLAN_DETAILS"));
	}
}
