/*
 * Resolves the caller's user id to an API key id, then sets fixed labels for the invoices page and
 * forwards to "success". No invoice rows are put on the request here.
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

public class GetInvoiceList extends Action {
 
	Logger logger = Logger.getLogger(GetInvoiceList.class.getName());
	public ActionForward execute(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response ) throws Exception {
       
 	 	String zuid = UserUtil.getZuid() + "";
	 	ServiceAPIKeyBean sBean=(ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean");
	 	UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean");
	 	sBean.getAPIKeyIdFromZUID(zuid);
	 
		request.setAttribute("header","Invoices");
		request.setAttribute("note","Inv");
		// The subheader is one comma-separated string, which the view presumably splits into four
		// column titles.
		request.setAttribute("subheader","InvoiceNo,InvoiceDate,Amount,ViewBill");
  
        return mapping.findForward("success");
    }
}
