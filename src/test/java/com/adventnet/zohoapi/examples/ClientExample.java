package com.adventnet.zohoapi.examples;

import com.adventnet.zohoapi.filter.ZohoAPIUtils;

import java.util.Hashtable;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Another service's use of the client library against the running service (ZohoAPIUtils.apiserverurl):
 * validates a key, then pushes one document opened with 2048 bytes in (storeMetrics) and 512 bytes out
 * (storeAPIMetrics) under that key. Arguments: the API key and its secret key.
 */
public class ClientExample
{
	public static void main(String[] args) throws Exception
	{
		System.out.println("validation: " + run(args[0], args[1]));
	}

	public static Hashtable run(String apikey, String skey)
	{
		Hashtable answer = ZohoAPIUtils.validateAPIKey(apikey, skey, "https");
		long time = System.currentTimeMillis();
		Hashtable in = new Hashtable();
		in.put(time + "", "1");
		in.put(time + "BW", "2048");
		in.put(time + "OPR", "0");
		in.put(time + "SID", "1");
		in.put(time + "OPRTYPE", "0");
		in.put(time + "DOC_OPR_TYPE", "0");
		Hashtable metrics = new Hashtable();
		metrics.put(apikey, in);
		ZohoAPIUtils.storeMetrics(metrics);
		Hashtable out = new Hashtable();
		out.put((time + 1) + "", "1");
		out.put((time + 1) + "APIKEY", apikey);
		out.put((time + 1) + "BW", "512");
		out.put((time + 1) + "OPR", "1");
		out.put((time + 1) + "SID", "1");
		out.put((time + 1) + "OPRTYPE", "0");
		ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();
		queue.add(out);
		ZohoAPIUtils.storeAPIMetrics(queue);
		return answer;
	}
}
