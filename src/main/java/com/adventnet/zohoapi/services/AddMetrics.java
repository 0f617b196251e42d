/*
 * Struts action that parses the JSON in the 'metrics' parameter into a Hashtable with
 * GeneralUtils. It passes the whole table to addMultipleMetrics on the ServiceAPIKeyBean
 * registered under "Public". It differs from the queue-based metrics action only in the collection
 * handed over, and like it writes nothing to the response.
 */
package com.adventnet.zohoapi.services;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;
import com.adventnet.zohoapi.util.GeneralUtils;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AddMetrics extends Action 
{
	Logger logger = Logger.getLogger(AddMetrics.class.getName());
	/**
	 * Parses the JSON 'metrics' parameter into a table and adds all its metrics through the ServiceAPIKeyBean.
	 */
	public ActionForward execute(ActionMapping mapping,ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		String metric = request.getParameter("metrics");
		logger.log(Level.INFO,"Api key is "+metric); 
		logger.info("AboveJsoncall");		   
		Hashtable metricsVal = GeneralUtils.jsonStringToHashtable(metric);
		logger.info("BelowJsoncall:"+metricsVal);
		// Fixed bean name, so the instance chosen does not depend on any request value.
		ServiceAPIKeyBean servbean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean", "Public");
		servbean.addMultipleMetrics(metricsVal);
		logger.log(Level.INFO,"Metrics Queue:"+metricsVal);
		// No forward is returned, so the request ends once the table is handed over.
		return null;
	}
}
