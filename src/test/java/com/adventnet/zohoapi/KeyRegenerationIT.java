/*
 * Checks over HTTP that regenerating a signed-in user's key issues a new key and a new secret,
 * while the old pair stays accepted until a week after the regeneration time. The helpers read
 * labelled table cells from pages and call two validation endpoints: one checks a key alone, the
 * other a key with its secret. AdminToolsIT reuses status.
 */
package com.adventnet.zohoapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.persistence.Persistence;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/** A signed-in user's new key and secret; the old pair stays accepted for a week. */
public class KeyRegenerationIT
{
	@BeforeClass
	public static void start() throws Exception
	{
		TestServer.start();
	}

	static String cell(String page, String label)
	{
		// Finds the first <th>label</th><td>…</td> pair; the value can't hold '<'. When the label
		// is missing, the failed assertion prints the whole page.
		Matcher cell = Pattern.compile("<th>" + label + "</th><td>([^<]*)</td>").matcher(page);
		assertTrue(page, cell.find());
		return cell.group(1);
	}

	static String status(String key) throws Exception
	{
		// The body is trimmed so it can be compared with plain words such as valid, invalid or
		// disable.
		return TestServer.http("/validateApiKeyService.do?apikey=" + key, null).body.trim();
	}

	static String validate(String key, String secret) throws Exception
	{
		return TestServer.http("/validateapikey.do?apikey=" + key + "&skey=" + secret, null).body;
	}

	@Test
	public void aNewKeyLeavesTheOldOneValidForSevenDays() throws Exception
	{
		String oldKey = PagesIT.register("regen");
		String dashboard = PagesIT.get("/zohoAPIHome.do", "regen");
		String oldSecret = cell(dashboard, "Secret key");
		// The hidden apikeyid field gives the numeric row id that both the regeneration action and
		// the direct database update below need.
		Matcher id = Pattern.compile("name=\"apikeyid\" value=\"(\\d+)\"").matcher(dashboard);
		assertTrue(dashboard, id.find());
		assertEquals(200, TestServer.http("/updateAPIKeyAction.do", "apikeyid=" + id.group(1), SignInIT.signIn("regen", "regenpass")).status);

		dashboard = PagesIT.get("/zohoAPIHome.do", "regen");
		String newKey = cell(dashboard, "API key");
		String newSecret = cell(dashboard, "Secret key");
		assertFalse(newKey.equals(oldKey) || newSecret.equals(oldSecret));
		for(String[] pair : new String[][] {{oldKey, oldSecret}, {newKey, newSecret}})
		{
			assertEquals("valid", status(pair[0]));
			assertTrue(validate(pair[0], pair[1]).contains("valid=1, "));
		}
		// The old key with the new secret is refused, so each secret counts only with its own key.
		assertEquals("{valid=-1}", validate(oldKey, newSecret));

		// a week after the regeneration the old pair is refused, the new one still accepted
		UpdateQueryImpl weekAgo = new UpdateQueryImpl("APIKey");
		weekAgo.setCriteria(new Criteria(new Column("APIKey", "API_KEY_ID"), Long.valueOf(id.group(1)), 0));
		// 7 × 86400000 ms is a week, and the extra 60000 ms is one minute more. That sets the
		// regeneration just past the grace window without any real wait.
		weekAgo.setUpdateColumn("KEY_REGEN_TIME", System.currentTimeMillis() - 7 * 86400000L - 60000);
		((Persistence) BeanUtil.lookup("Persistence", "Public")).update(weekAgo);
		assertEquals("invalid", status(oldKey));
		assertEquals("{valid=-1}", validate(oldKey, oldSecret));
		assertEquals("valid", status(newKey));
	}
}
