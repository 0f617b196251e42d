/*
 * Loads the caller's payment records through the plan bean. The user id gives an API key id, that
 * id gives a PlanBean, and the bean's profile id gives an invoice response. Its "properties" text
 * is converted into a Hashtable, which is shown as the invoice details together with fixed page
 * labels.
 */
package com.adventnet.zohoapi.services;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.zohoapi.bean.PlanBean;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;
import com.adventnet.zohoapi.util.GeneralUtils;
import com.adventnet.zohoapi.util.UserUtil;

import java.util.Hashtable;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GetPaymentList extends Action {
 
	Logger logger = Logger.getLogger(GetPaymentList.class.getName());
	public ActionForward execute(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response ) throws Exception {
       
 		String zuid = UserUtil.getZuid() + "";
 		ServiceAPIKeyBean sBean=(ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean");
 		UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean");
 	
 		String apikeyid   = sBean.getAPIKeyIdFromZUID(zuid);
 		PlanBean pBean  = (PlanBean)BeanUtil.lookup("PlanBean",apikeyid);
 	 
	 	String profileid = pBean.getProfileId();
	 	// The "properties" entry of the invoice response is read as text. convertToHashTable then
	 	// turns it into the keys read below.
	 	String det = pBean.getInvoice(profileid).get("properties").toString();
	 	Hashtable paymentdet = new Hashtable();
	
	 	paymentdet = GeneralUtils.convertToHashTable(det,paymentdet);
	 	// INVOICE_COUNT gives the number of invoice ids, stored under the keys INVOICEID_0 to
	 	// INVOICEID_(count-1). A count of 0 skips the loop.
	 	int count = new Integer(paymentdet.get("INVOICE_COUNT").toString());
	 
	 	// Each invoice's content is fetched and logged as text using the platform's default
	 	// charset. Only paymentdet reaches the request.
	 	for(int i=0;i<count;i++){
           byte[] data =  uBean.getInvoiceDetails(paymentdet.get("INVOICEID_"+i)+"");
      	 	logger.info("i is "+i+" :: Details "+new String(data));
	 	}

		request.setAttribute("header","payments");
		request.setAttribute("note","pay");
		request.setAttribute("subheader","TrasactionId,PaymentDate,Amount,ViewReceipt");
		request.setAttribute("invoicedet",paymentdet);
        return mapping.findForward("success");
    }
}
