package com.adventnet.mfw.bean;

// Stand-in for the vendor framework's bean look-up. "Persistence" and "CachedPersistence" give the
// persistence of a data space; the module's beans (module.properties) come behind a proxy that makes
// their space current on the thread for each call, so the look-ups inside them reach the same space.
// With no space given, the caller's current space is taken.

import com.adventnet.collaboration.Collaboration;
import com.adventnet.db.api.RelationalAPI;
import com.adventnet.persistence.PersistenceImpl;
import com.adventnet.taskengine.Scheduler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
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
		return lookup(beanName, RelationalAPI.getSpace());
	}

	public static Object lookup(String beanName, final String space) throws Exception
	{
		if("Persistence".equals(beanName) || "CachedPersistence".equals(beanName))
		{
			return new PersistenceImpl(space);
		}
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
		final Class beanClass = Class.forName(className);
		final Object bean = beanClass.newInstance();
		return Proxy.newProxyInstance(beanClass.getClassLoader(), beanClass.getInterfaces(), new InvocationHandler()
		{
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
			{
				String previous = RelationalAPI.setSpace(space);
				try
				{
					return method.invoke(bean, args);
				}
				catch(InvocationTargetException e)
				{
					throw e.getCause();
				}
				finally
				{
					RelationalAPI.setSpace(previous);
				}
			}
		});
	}
}
