/*
 * Tests of HTTP Basic sign-in. signIn builds the Authorization header pair that TestServer.http
 * sends. The tests check the 401 answers for missing or wrong credentials, a log line written once
 * on a user's first sign-in, and that the admin form appears only for administrator users.
 */
package com.adventnet.zohoapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adventnet.zohoapi.services.ZohoAPIHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.BeforeClass;
import org.junit.Test;

/** Signing in through the IAM stand-in with the users of src/test/resources/users.properties. */
public class SignInIT
{
	@BeforeClass
	public static void start() throws Exception
	{
		TestServer.start();
	}

	static String[] signIn(String login, String password)
	{
		// Returns a name and value pair in the varargs form that TestServer.http takes, with the
		// Base64 of login:password after "Basic ".
		return new String[] {"Authorization", "Basic " + Base64.getEncoder().encodeToString((login + ":" + password).getBytes())};
	}

	@Test
	public void failedSignIn() throws Exception
	{
		// With no credentials at all, the answer is a 401 carrying a Basic challenge.
		TestServer.Reply reply = TestServer.http("/zohoAPIHome.do", null);
		assertEquals(401, reply.status);
		assertEquals("Basic realm=\"Security\"", reply.connection.getHeaderField("WWW-Authenticate"));

		// A wrong password gets an HTML error page with code 3401, and an unknown user on the JSON
		// API gets "code":3401 in JSON.
		reply = TestServer.http("/zohoAPIHome.do", null, signIn("newkey", "wrong"));
		assertEquals(401, reply.status);
		assertTrue(reply.body, reply.body.contains("Error 3401") && reply.body.contains("You are not signed in"));
		reply = TestServer.http("/api/json/apikey", null, signIn("nobody", "newkeypass"));
		assertEquals(401, reply.status);
		assertTrue(reply.body, reply.body.contains("\"code\":3401"));
	}

	@Test
	public void firstSignInCallsTheModulesHandler() throws Exception
	{
		final List<String> lines = new ArrayList<String>();
		// Collects the message of every record logged to ZohoAPIHandler's logger while the two
		// requests run.
		Handler handler = new Handler()
		{
			public void publish(LogRecord record)
			{
				lines.add(record.getMessage());
			}

			public void flush()
			{
			}

			public void close()
			{
			}
		};
		Logger logger = Logger.getLogger(ZohoAPIHandler.class.getName());
		logger.addHandler(handler);
		try
		{
			// The same user signs in twice, but only one line is expected, so the handler must run
			// on the first sign-in alone.
			TestServer.http("/adminService.do", null, signIn("signin", "signinpass"));
			TestServer.http("/adminService.do", null, signIn("signin", "signinpass"));
		}
		finally
		{
			// The handler is removed in finally so that later requests cannot add to the list or
			// leave it attached.
			logger.removeHandler(handler);
		}
		assertEquals(Arrays.asList("ZUID : 5001 ZOID : 6001"), lines);
	}

	@Test
	public void adminServiceForAdministratorsOnly() throws Exception
	{
		String adminForm = "action=\"/adminGetUDSAction.do\"";
		TestServer.Reply reply = TestServer.http("/adminService.do", null, signIn("admin", "adminpass"));
		assertTrue(reply.status == 200 && reply.body.contains(adminForm));
		reply = TestServer.http("/adminService.do", null, signIn("poweradmin", "poweradminpass"));
		assertTrue(reply.status == 200 && reply.body.contains(adminForm));
		reply = TestServer.http("/adminService.do", null, signIn("newkey", "newkeypass"));
		assertTrue(reply.status == 200 && !reply.body.contains(adminForm));
	}
}
