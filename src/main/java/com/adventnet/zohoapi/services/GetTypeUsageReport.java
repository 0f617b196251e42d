/*
 * Loads UDS usage for the last seven days for the caller's API key and stores it on the request
 * for the "success" view. The view gets the name "usage_uds_7_days" and the timestamp. Together
 * they match the form that GenerateUDSGraphAction turns back into the file name "uds_7_days_" plus
 * the time.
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

   public class GetTypeUsageReport extends Action {
  
 	Logger logger = Logger.getLogger(GetTypeUsageReport.class.getName());
 
 	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
 	HttpServletResponse response) throws Exception {
  
 	String zuid = UserUtil.getZuid() + "";
 	ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean");
 
 	String apikeyid = sBean.getAPIKeyIdFromZUID(zuid);
 	logger.info("Apikey id is " + apikeyid);
 	UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean", apikeyid);
 
 	// The current time in milliseconds makes the file name passed to the bean unique for each
 	// request. The same string is sent to the view as "time".
 	String time = Long.toString(System.currentTimeMillis());
 	double[][] usage = uBean.getUDSForLast7days(apikeyid, "uds_7_days_" + time);
 	logger.info("filename:" + "uds_7_days" + time);
  
 	request.setAttribute("usage", usage);
 	request.setAttribute("name", "usage_uds_7_days");
 	request.setAttribute("time", time);
  
 	return mapping.findForward("success");
 	}
}
