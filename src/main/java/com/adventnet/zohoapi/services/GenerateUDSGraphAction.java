/*
 * Builds usage-graph data for the caller's API key, chosen by the request's name, time and
 * optional year parameters. The caller's user id is resolved to an API key id, and a bean looked
 * up under that id fetches the data for one fixed set of name values. The name and time together
 * form a file name that is passed to the bean. The resulting usage array, or null, is stored with
 * the name on the request for the "success" view.
 */
package com.adventnet.zohoapi.services;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;
import com.adventnet.zohoapi.util.UserUtil;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GenerateUDSGraphAction extends Action { 

	Logger logger = Logger.getLogger(GenerateUDSGraphAction.class.getName());

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
	HttpServletResponse response) throws Exception {
 
	String zuid = UserUtil.getZuid() + "";
	ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean");
	String apikeyid = sBean.getAPIKeyIdFromZUID(zuid);
	logger.info("Apikey id is " + apikeyid);
	UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean", apikeyid); 
	String name = request.getParameter("name");
	// The underscore is added here so the time joins the name as a separate suffix in the file
	// name built below.
	String time = "_" + request.getParameter("time");
	String year = request.getParameter("year");
	logger.info("req.getParam(name)"+"year:"+year);
	int year_val = 0;

	// A missing or empty year leaves year_val at 0, which turns off the specific-year branch. A
	// non-numeric year makes parseInt throw NumberFormatException out of execute.
	if(year!=null && !year.isEmpty())	{
		year_val = Integer.parseInt(year);
	}

	// Every "usage_" is removed from the joined string. For example, name "usage_uds_week" and
	// time "123" give "usage_uds_week_123", which becomes "uds_week_123".
	String filename = name.concat(time).replace("usage_","");
	logger.info("req.getParam(name):"+filename);
	double[][] usage=null;
	// A file name containing a slash, a backslash or a NUL leaves usage null, so no bean method is
	// called. A name matching no branch also leaves usage null.
	if(!isFileName(filename)){
		usage = null;
	}
	else if(name.equalsIgnoreCase("usage_uds_7_days")){
		usage = uBean.getUDSForLast7days(apikeyid,filename);
	}
	else if(name.equalsIgnoreCase("usage_uds_week")){
		usage = uBean.getUDSForThisWeek(apikeyid,filename);
	}
	else if(name.equalsIgnoreCase("usage_uds_month")){
		usage = uBean.getUDSForThisMonth(apikeyid,filename);
	}
	else if(name.equalsIgnoreCase("usage_uds_year")){
		usage = uBean.getUDSForYears(apikeyid,filename);
	}
	else if(name.equalsIgnoreCase("usage_uds_spec_year") && year_val!=0){
		usage = uBean.getUDSForThisMonth(apikeyid,filename,year_val);
	}

	logger.info("Usage Graph is"+usage);
	// The view gets the original name, prefix included, along with the array. The array may be
	// null.
	request.setAttribute("usage", usage);
	request.setAttribute("name", name);
	return mapping.findForward("success");
	}

	/**
	 * Returns true only when the name contains no '/', '\\' or NUL character, so the bean never
	 * receives a path made of several segments.
	 */
	private static boolean isFileName(String name) {
		return name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
	}
}
