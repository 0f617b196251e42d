package com.adventnet.outside;

// Stand-in for the outside services the API key service calls, on one local port: the payment store
// (PaymentStore), the accounts ticket, the invoice service, the CRM lead service and the partner services.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

public class OutsideServices
{
	/** Every request received, oldest first, as "METHOD /path?query body" (GET /received lists them). */
	public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	private static final Set<String> tickets = Collections.synchronizedSet(new HashSet<String>());
	private static int leads;
	private static HttpServer server;

	public static void main(String[] args) throws Exception
	{
		start(8089);
	}

	/** Serves on 127.0.0.1 at this port (once). */
	public static synchronized void start(int port) throws Exception
	{
		if(server != null)
		{
			return;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try
			{
				handle(exchange);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				exchange.close();
			}
		});
		server.start();
	}

	private static void handle(HttpExchange exchange) throws Exception
	{
		String path = exchange.getRequestURI().getPath();
		byte[] body = read(exchange.getRequestBody());
		String text = new String(body, "UTF-8");
		Map<String, String> query = fields(exchange.getRequestURI().getRawQuery());
		String reply = null;
		byte[] bytes = null;
		if(path.equals("/reseller/billing"))
		{
			Properties request = (Properties) new ObjectInputStream(new ByteArrayInputStream(body)).readObject();
			text = request.toString();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream objects = new ObjectOutputStream(out);
			objects.writeObject(PaymentStore.billing(request));
			objects.close();
			bytes = out.toByteArray();
		}
		else if(path.equals("/store/newpayments"))
		{
			reply = PaymentStore.newPayments(fields(text));
		}
		else if(path.equals("/store/newCCPage.do") || path.equals("/store/jsp/ChangeDetail.jsp"))
		{
			query.putAll(fields(text));
			reply = PaymentStore.cardPage(exchange.getRequestMethod(), path, query);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		}
		else if(path.startsWith("/partner/"))
		{
			reply = "Registered " + fields(text).get("apikey") + " with " + path.substring(9);
		}
		else if(path.equals("/crm/insertRecords"))
		{
			synchronized(OutsideServices.class)
			{
				reply = "Lead " + (++leads) + " added";
			}
		}
		else if(path.equals("/accounts/ticket"))
		{
			String ticket = UUID.randomUUID().toString().replace("-", "");
			tickets.add(ticket);
			reply = "RESULT=TRUE\nTICKET=" + ticket + "\n";
		}
		else if(path.startsWith("/invoice/api/invoices/") && tickets.contains(query.get("ticket")))
		{
			String[] invoice = PaymentStore.invoices.get(path.substring(22).replace("/", ""));
			if(invoice != null)
			{
				reply = "INVOICEID=" + invoice[0] + "\nPROFILEID=" + invoice[1] + "\nDATE=" + invoice[2] + "\nAMOUNT=" + invoice[3] + "\n";
			}
		}
		else if(path.equals("/received"))
		{
			synchronized(received)
			{
				reply = String.join("\n", received) + "\n";
			}
		}
		if(!path.equals("/received"))
		{
			String line = exchange.getRequestMethod() + " " + exchange.getRequestURI() + (text.isEmpty() ? "" : " " + (bytes != null ? text : decode(text)));
			received.add(line);
			System.out.println("outside services received: " + line);
		}
		if(bytes == null)
		{
			bytes = (reply == null ? "Not found\n" : reply).getBytes("UTF-8");
		}
		exchange.sendResponseHeaders(reply == null && !path.equals("/reseller/billing") ? 404 : 200, bytes.length);
		exchange.getResponseBody().write(bytes);
	}

	/** "a=1&b=2" (URL-encoded or not) as a map; a name without "=" gets "". */
	private static Map<String, String> fields(String text) throws Exception
	{
		Map<String, String> fields = new LinkedHashMap<String, String>();
		if(text != null)
		{
			for(String pair : text.split("&"))
			{
				int at = pair.indexOf('=');
				if(!pair.isEmpty())
				{
					fields.put(URLDecoder.decode(at < 0 ? pair : pair.substring(0, at), "UTF-8"), at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
				}
			}
		}
		return fields;
	}

	private static String decode(String text)
	{
		try
		{
			return URLDecoder.decode(text, "UTF-8");
		}
		catch(Exception e)
		{
			return text;
		}
	}

	private static byte[] read(InputStream in) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for(int n; (n = in.read(buf)) > 0; )
		{
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
