package com.adventnet.mfw;

// Stand-in for the vendor framework's module start: reads the module's conf (module.properties),
// registers its beans and IAM handler, creates and starts its services and starts the scheduler
// with its tasks.

import com.adventnet.iam.IAMFilter;
import com.adventnet.iam.IAMHandler;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.mfw.service.Service;
import com.adventnet.taskengine.Scheduler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class ModuleStartListener implements ServletContextListener
{
	static Logger logger = Logger.getLogger(ModuleStartListener.class.getName());

	private List<Service> services = new ArrayList<Service>();

	public void contextInitialized(ServletContextEvent event)
	{
		try
		{
			Properties conf = new Properties();
			InputStream in = ModuleStartListener.class.getClassLoader().getResourceAsStream("module.properties");
			conf.load(in);
			in.close();
			BeanUtil.register(conf);
			if(conf.getProperty("iamhandler") != null)
			{
				IAMFilter.setHandler((IAMHandler) Class.forName(conf.getProperty("iamhandler")).newInstance());
			}
			TreeMap<String, String> ordered = new TreeMap<String, String>();
			for(String key : conf.stringPropertyNames())
			{
				if(key.startsWith("service."))
				{
					ordered.put(key, conf.getProperty(key));
				}
			}
			for(String className : ordered.values())
			{
				Service service = (Service) Class.forName(className).newInstance();
				service.create(null);
				service.start();
				services.add(service);
				logger.info("Started service " + className);
			}
			Scheduler.start(conf);
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE, "Module start failed", e);
			throw new IllegalStateException(e);
		}
	}

	public void contextDestroyed(ServletContextEvent event)
	{
		Scheduler.stop();
		for(Service service : services)
		{
			try
			{
				service.stop();
				service.destroy();
			}
			catch(Exception e)
			{
				logger.log(Level.WARNING, "Service stop failed", e);
			}
		}
	}
}
