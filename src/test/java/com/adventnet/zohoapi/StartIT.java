/*
 * Checks that module start-up loaded the settings (the store URL on the outside services' port
 * 8089) and the error codes, and that a failing Ajax request to /ErrorServlet gets JSON with code
 * 3500 and status 500.
 */
package com.adventnet.zohoapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adventnet.zohoapi.exception.ShowErrorMessages;
import com.adventnet.zohoapi.util.ZohoAPIConstants;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartIT
{
	@BeforeClass
	public static void start() throws Exception
	{
		TestServer.start();
	}

	@Test
	public void moduleStartLoadsSettingsAndErrorMessages() throws Exception
	{
		assertEquals("http://localhost:8089/store/", ZohoAPIConstants.ApiInfoProperty.getProperty("storeurl"));
		assertEquals(3401, ShowErrorMessages.getErrorCode("UNAUTHORISED"));

		// An Ajax request that fails is answered with errors.xml's code and HTTP status
		TestServer.Reply reply = TestServer.http("/ErrorServlet", null, "X-Requested-With", "XMLHttpRequest");
		assertEquals(500, reply.status);
		assertTrue(reply.body, reply.body.contains("\"code\":3500"));
	}
}
