/*
 * Checks a service API key from the 'apikey' parameter and writes back the metrics that key may
 * use. A ServiceAPIKeyBean registered under "ZohoAPI" validates the key and maps it to its id. A
 * second bean instance, looked up by that id, supplies the metric table, which is printed straight
 * to the response.
 */
package com.adventnet.zohoapi.services;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;

import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class APIKeyValidation extends Action
{
	Logger logger = Logger.getLogger(APIKeyValidation.class.getName());
	/**
	 * Validates the given service API key and writes its allowed metrics,
	 * with 'valid' set to true, to the response. An invalid or missing key gives an empty table.
	 */
	public ActionForward execute(ActionMapping mapping,ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		String apikey = request.getParameter("apikey");
		logger.log(Level.INFO,"Api key given: "+(apikey != null));
		Hashtable metric= new Hashtable();
		if(apikey != null)
		{
			ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean", "ZohoAPI");
			boolean valid = sBean.validateAPIKey(apikey);
			if(valid)
			{
				String apikeyid = sBean.getAPIKeyId(apikey);
				sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean", apikeyid);
				metric = sBean.getAllowedMetrics(apikeyid);
				metric.put("valid", true);
			}
		}
		PrintWriter out = response.getWriter();
		// The body is Hashtable.toString(): "{}" for a missing or rejected key, or the metric
		// entries plus valid=true for an accepted one.
		out.write(metric.toString());
		out.close();
		// Returning null tells Struts not to forward, since the response is already written and
		// closed.
		return null;
	}
}
