package com.adventnet.mfw.bean;

// Stand-in for the vendor framework's bean look-up: the module's beans (module.properties) and the framework's own.

import com.adventnet.collaboration.Collaboration;
import com.adventnet.taskengine.Scheduler;

import java.util.Properties;

public class BeanUtil
{
	private static Properties moduleConf = new Properties();

	/** Called by the module start with the module's conf. */
	public static void register(Properties conf)
	{
		moduleConf = conf;
	}

	public static Object lookup(String beanName) throws Exception
	{
		return lookup(beanName, null);
	}

	public static Object lookup(String beanName, String space) throws Exception
	{
		if("Scheduler".equals(beanName))
		{
			return new Scheduler();
		}
		if("CollaborationBean".equals(beanName))
		{
			return new Collaboration();
		}
		String className = moduleConf.getProperty("bean." + beanName);
		if(className == null)
		{
			throw new IllegalArgumentException("No bean named " + beanName);
		}
		return Class.forName(className).newInstance();
	}
}
