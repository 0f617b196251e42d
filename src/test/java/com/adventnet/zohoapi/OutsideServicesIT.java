/*
 * Checks the jobs that call outside endpoints (payment store, invoices, CRM, partners) from both
 * sides. One side is the web reply and the stored beans; the other is the request lines logged in
 * OutsideServices.received and the mails held by the test mail server. pay switches
 * PaymentStore.approve on for one request only, so other payments are declined. received polls,
 * because logged requests may arrive after the reply. mailTo turns each message, multipart or not,
 * into its subject followed by its text. PaymentsIT reuses these helpers.
 */
package com.adventnet.zohoapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.outside.OutsideServices;
import com.adventnet.outside.PaymentStore;
import com.adventnet.zohoapi.bean.PlanBean;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;

import jakarta.mail.Message;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs that reach the outside services (payment store, invoices, CRM, partners) and the mail. */
public class OutsideServicesIT
{
	/**
	 * The card form shared by the payment tests; each test appends its own plan or user count
	 * (nc).
	 */
	static final String CARD = "sub=MONT&cardType=Visa&cardNo=4111111111111111&CVVNo=123&expireMonth=12&expireYear=2030&streetAddr=1+Main+St&zipCode=10001&countryName=US";

	@BeforeClass
	public static void start() throws Exception
	{
		TestServer.start();
	}

	static String[] as(String login)
	{
		// Every test login signs in with its name followed by pass as the password.
		return SignInIT.signIn(login, login + "pass");
	}

	/** Pays by card with the store approving. */
	static TestServer.Reply pay(String login, String form) throws Exception
	{
		PaymentStore.approve = true;
		try
		{
			return TestServer.http("/cCValidation.do", form, as(login));
		}
		finally
		{
			// The shared static flag is reset in finally, so a failing request can't leave later
			// payments approved.
			PaymentStore.approve = false;
		}
	}

	/** The decoded text of each mail received for this address. */
	static List<String> mailTo(String address) throws Exception
	{
		List<String> mails = new ArrayList<String>();
		for(MimeMessage mail : TestServer.mail.getReceivedMessages())
		{
			// Matches the address as a substring of the joined TO list.
			if(Arrays.toString(mail.getRecipients(Message.RecipientType.TO)).contains(address))
			{
				mails.add(mail.getSubject() + "\n" + text(mail));
			}
		}
		return mails;
	}

	static String text(Part part) throws Exception
	{
		if(!part.isMimeType("multipart/*"))
		{
			// The \A delimiter makes next() return the whole stream as one token; an empty part
			// yields "".
			Scanner body = new Scanner(part.getInputStream(), "UTF-8").useDelimiter("\\A");
			return body.hasNext() ? body.next() : "";
		}
		// Multipart bodies recurse, and each part's text is followed by a newline, so nested parts
		// flatten to lines in order.
		MimeMultipart parts = new MimeMultipart(part.getDataHandler().getDataSource());
		String text = "";
		for(int i = 0; i < parts.getCount(); i++)
		{
			text += text(parts.getBodyPart(i)) + "\n";
		}
		return text;
	}

	/** The requests received so far that start with this text, waiting up to 10 s for one. */
	static List<String> received(String start) throws Exception
	{
		List<String> found = new ArrayList<String>();
		// At most 100 tries, sleeping 100 ms after each empty try, which is about 10 s in all. The
		// loop stops at the first try that finds anything and returns every matching line seen by
		// then.
		for(int i = 0; i < 100 && found.isEmpty(); i++, Thread.sleep(found.isEmpty() ? 100 : 0))
		{
			synchronized(OutsideServices.received)
			{
				for(String line : OutsideServices.received)
				{
					if(line.startsWith(start))
					{
						found.add(line);
					}
				}
			}
		}
		return found;
	}

	@Test
	public void payByCard() throws Exception
	{
		String[] key = PersistenceIT.register("7701");
		String form = CARD + "&nc=2";
		// With approve left off, the store declines, and exactly one billing post is made for the
		// payer.
		assertEquals("Error:Declined", TestServer.http("/cCValidation.do", form, as("payer")).body);
		assertEquals(1, received("POST /reseller/billing").stream().filter(line -> line.contains("email=payer@localhost")).count());

		TestServer.Reply reply = pay("payer", form);
		// Once approved, the action redirects to the key download, and the plan becomes SharePoint
		// with a profile id starting with P.
		assertEquals(302, reply.status);
		assertTrue(reply.connection.getHeaderField("Location").endsWith("/apikey.do?apikey=Download"));
		Hashtable subscription = ((PlanBean) BeanUtil.lookup("PlanBean", key[0])).getsubScriptionDetails();
		assertEquals("SharePoint", subscription.get("PLAN_NAME"));
		assertTrue(subscription.get("PROFILEID").toString().startsWith("P"));
		assertEquals(6L, ((ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean", key[0])).getBillingDetails().get("TOTAL_AMOUNT"));
		// The licence and the first mail to the payer both carry the key.
		String licence = TestServer.http("/generateLicense.do", null, as("payer")).body;
		assertTrue(licence, licence.contains(key[1]));
		String mail = mailTo("payer@localhost").get(0);
		assertTrue(mail, mail.contains(key[1]));
	}

	@Test
	public void keyRegistrationMailsAndPosts() throws Exception
	{
		// The description is posted as an encoded <b>Invoices</b>; both mails must show it
		// HTML-escaped.
		TestServer.http("/apikey.do", "usage=commercial&company=Registrant+Ltd&description=%3Cb%3EInvoices%3C%2Fb%3E", as("registrant"));
		// The bean finds the registrant's key by the ZUID string.
		String key = ((UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean", "Public")).getAPIKeyforZUID("7704");
		String welcome = mailTo("registrant@localhost").get(0);
		assertTrue(welcome, welcome.contains(key) && welcome.contains("&lt;b&gt;Invoices&lt;/b&gt;"));
		String registration = mailTo("apiteam@localhost").stream().filter(mail -> mail.contains("registrant")).findFirst().get();
		assertTrue(registration, registration.contains("Registrant Ltd") && registration.contains("&lt;b&gt;Invoices&lt;/b&gt;"));
		// Registration posts once to each partner endpoint and once to the CRM, each time with the
		// new key or the user's address.
		assertEquals(1, received("POST /partner/writer").stream().filter(line -> line.contains("apikey=" + key)).count());
		assertEquals(1, received("POST /partner/sheet").stream().filter(line -> line.contains("apikey=" + key)).count());
		assertEquals(1, received("POST /crm/insertRecords").stream().filter(line -> line.contains("<fieldlabel value='Email'>registrant@localhost<")).count());
	}

	@Test
	public void feedbackMails() throws Exception
	{
		TestServer.http("/feedBackService.do", "action=complaint&c_t=Slow+charts&c_d=The+charts+take+long", as("payer"));
		TestServer.http("/feedBackService.do", "action=featurerequest&f_t=CSV+export&f_d=Export+the+usage", as("payer"));
		TestServer.http("/feedBackService.do", "action=tellafriend&emailids=payerfriend@localhost&message=Have+a+look", as("payer"));
		List<String> feedback = mailTo("feedback@localhost");
		// Complaints and feature requests reach the feedback address as a title line followed by
		// the body.
		assertTrue(feedback.toString(), feedback.contains("Slow charts\nThe charts take long") && feedback.contains("CSV export\nExport the usage"));
		// Comparing the whole list proves the tell-a-friend mail is the only one the friend
		// received.
		assertEquals("[Try this service\npayer@localhost invites you to get an API key of the API key service: http://localhost:8081/apikey.do]", mailTo("payerfriend@localhost").toString());
	}

	@Test
	public void downgradeSharePoint() throws Exception
	{
		String[] key = PersistenceIT.register("7702");
		pay("downgrader", CARD + "&nc=3");
		// The profile id is read after the payment, because the cancellation must name exactly it.
		String profile = ((PlanBean) BeanUtil.lookup("PlanBean", key[0])).getProfileId();
		TestServer.http("/downgradeSharepoint.do", null, as("downgrader"));
		// The downgrade posts a cancel (action=C) for that profile, disables the key and mails the
		// user once.
		assertEquals(1, received("POST /store/newpayments").stream().filter(line -> line.contains("action=C&") && line.contains("profileid=" + profile + "&")).count());
		assertEquals("disable", TestServer.http("/validateApiKeyService.do?apikey=" + key[1], null).body.trim());
		assertEquals(1, mailTo("downgrader@localhost").stream().filter(mail -> mail.startsWith("Sharepoint - Downgrade to Freeplan")).count());
	}

	@Test
	public void paymentListShowsTheStoresInvoices() throws Exception
	{
		String[] key = PersistenceIT.register("7703");
		assertEquals(302, pay("invoicee", CARD + "&plan=Level1A").status);
		String profile = ((PlanBean) BeanUtil.lookup("PlanBean", key[0])).getProfileId();
		String page = TestServer.http("/getPaymentList.do", null, as("invoicee")).body;
		// Opening the payment list asks the store for invoices of the profile with a getInvoice
		// billing post.
		assertEquals(1, received("POST /reseller/billing").stream().filter(line -> line.contains("action=getInvoice") && line.contains("profileid=" + profile)).count());
		String fetched = received("GET /invoice/api/invoices/I").get(0);
		// "GET /invoice/api/invoices/" is 26 characters long, so substring(26, …) cuts out the
		// invoice id between that prefix and "/?ticket=". The page must show that id and the
		// amount.
		assertTrue(page, page.contains(fetched.substring(26, fetched.indexOf("/?ticket="))) && page.contains("200"));
	}
}
