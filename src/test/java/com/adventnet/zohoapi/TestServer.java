package com.adventnet.zohoapi;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.adventnet.outside.OutsideServices;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The service as run.sh starts it, once per test run: the exploded war of server/webapps/zohoapi at
 * context "/" on port 8081, run from server/bin with server.home = .. (failsafe's settings). The webapp
 * shares the tests' class loader, so a test sees the same statics as the service. Beside it, as run.sh
 * starts them: the outside services (port 8089) and GreenMail's SMTP (127.0.0.1:25).
 */
public class TestServer
{
	public static final String BASE = "http://localhost:8081";
	private static Server server;
	/** The SMTP server (127.0.0.1:25) that receives the service's mail. */
	public static GreenMail mail;

	public static synchronized void start() throws Exception
	{
		if(server != null)
		{
			return;
		}
		OutsideServices.start(8089);
		mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.start();
		server = new Server(8081);
		Configuration.ClassList classes = Configuration.ClassList.setServerDefault(server);
		classes.addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration", "org.eclipse.jetty.annotations.AnnotationConfiguration");
		WebAppContext webapp = new WebAppContext("../webapps/zohoapi", "/");
		webapp.setParentLoaderPriority(true);
		webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/jetty-runner[^/]*\\.jar$");
		server.setHandler(webapp);
		server.start();
	}

	/** One HTTP exchange: its status and body. */
	public static class Reply
	{
		public int status;
		public String body;
		public HttpURLConnection connection;
	}

	/** A GET (form == null) or a form POST to the service; headers are name, value pairs. */
	public static Reply http(String path, String form, String... headers) throws Exception
	{
		HttpURLConnection con = (HttpURLConnection) new URL(BASE + path).openConnection();
		con.setInstanceFollowRedirects(false);
		for(int i = 0; i + 1 < headers.length; i += 2)
		{
			con.setRequestProperty(headers[i], headers[i + 1]);
		}
		if(form != null)
		{
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = con.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		Reply reply = new Reply();
		reply.connection = con;
		reply.status = con.getResponseCode();
		InputStream in = reply.status >= 400 ? con.getErrorStream() : con.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if(in != null)
		{
			byte[] buf = new byte[8192];
			for(int n; (n = in.read(buf)) > 0; )
			{
				body.write(buf, 0, n);
			}
			in.close();
		}
		reply.body = body.toString("UTF-8");
		return reply;
	}
}
