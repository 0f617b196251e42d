/*
 * Streams a stored graph image to the caller. The image's file name is built from the name and
 * time parameters as name_time.png, and the file is read through a bean bound to the caller's API
 * key id from the folder "/Graphs/<today as yyyy_MM_dd>/". The response is always handled here, so
 * execute returns null and no forward follows.
 */
package com.adventnet.zohoapi.services;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;
import com.adventnet.zohoapi.util.UserUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GraphDisplayService extends Action { 

	Logger logger = Logger.getLogger(GraphDisplayService.class.getName());
 
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,HttpServletResponse response) throws Exception {
 
	String zuid = UserUtil.getZuid() + "";
	ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean");
 
	String apikeyid = sBean.getAPIKeyIdFromZUID(zuid);
	String filename = request.getParameter("name");
	String time     = request.getParameter("time");

	logger.info("filenamepath:"+filename+"_"+time);
	UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean", apikeyid);

	logger.log(Level.INFO,"apikey id is "+ apikeyid);
	// The PNG content type and the attachment disposition are set before the name check. A
	// rejected name therefore still gets these headers with an empty body.
	response.setContentType("image/png");
	response.setCharacterEncoding("UTF-8"); 
	logger.info("setting Content-Disposition ");   
	response.setHeader("Content-Disposition","attachment");
 
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
	String today = sdf.format(new Date());

	String graphname = filename+"_"+time+".png";
	// A name or time containing '/', '\\' or NUL is rejected, so the file can only be read from
	// today's Graphs folder.
	if(!isFileName(graphname)){
		return null;
	}

	// For example, name "uds_7_days" and time "123" read "/Graphs/<today>/uds_7_days_123.png".
	// Only graphs stored under the current date are found.
	byte[] cont=uBean.getContent(apikeyid,"/Graphs/"+today+"/"+graphname);
	if(cont!=null){
		response.getOutputStream().write(cont); //Show "saving" dialogue box
	} 

	// Returning null tells Struts the response has already been written, so no view is forwarded
	// to.
	return null;
	}

	private static boolean isFileName(String name) {
		return name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
	}
}
