package com.adventnet.outside;

// Stand-in for the payment store (its billing and newpayments protocols and its card pages); it answers unpaid.

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class PaymentStore
{
	/** Off: a charge is declined and an enquiry says unpaid. Only a test's own call turns it on; then an enquiry says paid
	 * for a profile the store added and has not cancelled. */
	public static volatile boolean approve = false;

	private static final Map<String, List<String[]>> invoicesOfProfile = new HashMap<String, List<String[]>>();
	static final Map<String, String[]> invoices = new HashMap<String, String[]>();
	private static final Set<String> cancelled = new HashSet<String>();
	private static long next = System.currentTimeMillis();

	/** The billing protocol: a Properties in, a Properties out. */
	static Properties billing(Properties request)
	{
		Map<String, String> fields = new HashMap<String, String>();
		for(Object key : request.keySet())
		{
			fields.put(key.toString(), String.valueOf(request.get(key)));
		}
		Properties reply = new Properties();
		reply.putAll(answer(fields));
		return reply;
	}

	/** The newpayments protocol: "k=v&" in, "k=v&" out, the profile as ZP_RS_PROFILE. */
	static String newPayments(Map<String, String> request)
	{
		StringBuilder reply = new StringBuilder();
		for(Map.Entry<String, String> field : answer(request).entrySet())
		{
			reply.append(field.getKey().equals("PROFILEID") ? "ZP_RS_PROFILE" : field.getKey()).append('=').append(field.getValue()).append('&');
		}
		return reply.toString();
	}

	/** A card page: GET shows the card form, POST charges the card (newCCPage.do adds a profile, ChangeDetail.jsp modifies one). */
	static String cardPage(String method, String path, Map<String, String> fields)
	{
		StringBuilder page = new StringBuilder("<html><body><h3>Payment store</h3>");
		if(method.equals("POST"))
		{
			fields.put("action", path.endsWith("newCCPage.do") ? "A" : "M");
			fields.put("profileid", fields.containsKey("PROFILEID") ? fields.get("PROFILEID") : "");
			Map<String, String> reply = answer(fields);
			return page.append("<p>").append(reply.get("RESPMSG")).append(reply.containsKey("PROFILEID") ? ", profile " + reply.get("PROFILEID") : "").append("</p></body></html>").toString();
		}
		page.append("<form method=\"post\" action=\"").append(path).append("\">");
		for(Map.Entry<String, String> field : fields.entrySet())
		{
			page.append("<input type=\"hidden\" name=\"").append(escape(field.getKey())).append("\" value=\"").append(escape(field.getValue())).append("\">");
		}
		page.append("Card number <input name=\"cardno\"> Expiry (MMyyyy) <input name=\"expdate\"> CVV <input name=\"cvv\"> ");
		return page.append("<input type=\"submit\" value=\"Pay\"></form></body></html>").toString();
	}

	private static synchronized Map<String, String> answer(Map<String, String> request)
	{
		String action = String.valueOf(request.get("action"));
		String profileId = request.containsKey("profileid") ? request.get("profileid") : "";
		List<String[]> bills = invoicesOfProfile.get(profileId);
		Map<String, String> reply = new LinkedHashMap<String, String>();
		reply.put("RESULT", "0");
		if(action.equals("A") || action.equals("M"))
		{
			if(!approve)
			{
				reply.put("RESULT", "12");
				reply.put("RESPMSG", "Declined");
				return reply;
			}
			if(action.equals("A"))
			{
				profileId = "P" + (++next);
				bills = new ArrayList<String[]>();
				invoicesOfProfile.put(profileId, bills);
			}
			else if(bills == null || cancelled.contains(profileId))
			{
				return refuse(reply, "No such profile");
			}
			String amount = number(request.get("initialamount")) != null ? request.get("initialamount") : number(request.get("amount"));
			if(amount != null && Double.parseDouble(amount) > 0)
			{
				String[] invoice = {"I" + (++next), profileId, now(), amount};
				bills.add(invoice);
				invoices.put(invoice[0], invoice);
			}
			reply.put("RESPMSG", "Approved");
			reply.put("RPREF", "R" + (++next));
			reply.put("PROFILEID", profileId);
		}
		else if(action.equals("I") || action.equals("PC"))
		{
			boolean paid = approve && bills != null && !cancelled.contains(profileId);
			reply.put("PAYMENTSTATUS", paid ? "0" : "1");
			reply.put("RESPMSG", paid ? "Paid" : "Unpaid");
			if(paid && !bills.isEmpty())
			{
				reply.put("LAST_BILL_DATE", bills.get(bills.size() - 1)[2]);
			}
		}
		else if(action.equals("C"))
		{
			if(profileId.equals(""))
			{
				return refuse(reply, "No such profile");
			}
			cancelled.add(profileId);
			reply.put("RESPMSG", "Cancelled");
			reply.put("RPREF", "R" + (++next));
			reply.put("PROFILEID", profileId);
		}
		else if(action.equals("getInvoice"))
		{
			int count = bills == null ? 0 : bills.size();
			reply.put("INVOICE_COUNT", count + "");
			for(int i = 0; i < count; i++)
			{
				reply.put("INVOICEID_" + i, bills.get(i)[0]);
				reply.put("PAYMENTDATE_" + i, bills.get(i)[2]);
				reply.put("AMOUNT_" + i, bills.get(i)[3]);
			}
		}
		else
		{
			return refuse(reply, "Unknown action");
		}
		return reply;
	}

	private static Map<String, String> refuse(Map<String, String> reply, String message)
	{
		reply.put("RESULT", "7");
		reply.put("RESPMSG", message);
		return reply;
	}

	private static String number(String text)
	{
		try
		{
			Double.parseDouble(text);
			return text;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	private static String now()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
