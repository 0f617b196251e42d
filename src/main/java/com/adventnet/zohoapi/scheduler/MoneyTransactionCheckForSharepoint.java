/*
 * Task-engine job whose run only deletes its own schedule entry by task instance id. It also holds
 * two static helpers that compose plain-text mails and send them through MailUtil.despatch with
 * the caller's encoding. The helpers are independent of executeTask, and each call builds a fresh
 * MailUtil and buffer.
 */
package com.adventnet.zohoapi.scheduler;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;
import com.adventnet.zohoapi.bean.PlanBean;
import com.adventnet.zohoapi.util.MailUtil;
import com.adventnet.zohoapi.util.ZohoAPIConstants;

import java.util.logging.Logger;

/*
 * Transaction check for sharepoint users: removes this task's scheduler entry.
 * Also builds the transaction success and downgrade mails.
 */
public class MoneyTransactionCheckForSharepoint implements Task {
	private Logger logger = Logger.getLogger("MoneyTransactionCheck");
	
	@Override
	public void stopTask() throws TaskExecutionException {
		
	}
	@SuppressWarnings("deprecation")
	@Override
	public void executeTask(TaskContext context) throws TaskExecutionException {
		System.out.println("::MoneyTransactionCheckForSharepoint Schedular Started::");
		Long instanceId = context.getID();
		String paymentStatus = null;
		try {
			PlanBean pBean =  (PlanBean) BeanUtil.lookup("PlanBean");
			// The lookup and the removal share one try block, so a lookup failure skips the
			// removal and only prints the trace.
			pBean.removeSchedular(instanceId);
		}catch(Exception e){
			e.printStackTrace();
		}
	}//End of execute method
	
	public static void sendTxnMail(String paymentStatus, String emailId,String status, String getMoney,String encodetype) {
		MailUtil mails = new MailUtil();
		StringBuffer buf = new StringBuffer();
		buf.append("Hi, \n\n");
		// Only the exact, case-sensitive status "Approved" sends a mail. Any other status returns
		// without sending, and a null status throws.
		if(status.equals("Approved")) {
			buf.append("Your transaction is processed for this month successfully.\n\n");
			// The amount string is inserted as given after a dollar sign, so the caller must pass
			// it already formatted.
			buf.append("Amount : $"+getMoney+"\n\n");
			buf.append("Contact support@service.example for further support/queries.\n\n");
			buf.append("Thanks, \n");
			buf.append("Zoho API \n\n");
			buf.append("--------------------------------------------------------------------------\n");
			buf.append("PS: This is a System generated email and please do not reply to this mail.\n\n");
			mails.despatch("Monthly Transaction Success - Zoho API", emailId, buf.toString(),encodetype);
		}
	}
	/**
	 * Sends every time it is called, whatever status is passed.
	 */
	public static void sendDowngradeMail(String paymentStatus, String emailId,String status, String getMoney,String encodetype) {
		MailUtil mails= new MailUtil();
		StringBuffer buf=new StringBuffer();
		buf.append("Hi, \n\n");
		buf.append("Zoho API has deleted your License.");
		buf.append("This downgrade has been done by Zoho API automatically as your payment for this month failed.");
		buf.append("1. Login to  your Zoho API Account.\n\n");
		// The dashboard link is built from the serviceurl entry of
		// ZohoAPIConstants.ApiInfoProperty with an http prefix, so if that property is unset the
		// link reads null.
		buf.append("2.Access http://" + ZohoAPIConstants.ApiInfoProperty.getProperty("serviceurl")+"/DashBorad.do"+"\n\n");
		buf.append("3.Please select the desired plan and upgrade your account using your existing or new credit card.\n\n");
		buf.append("Contact support@service.example for further support/queries. \n\n");
		buf.append("Thanks, \n");
		buf.append("The Zoho API Team \n\n");
		buf.append("--------------------------------------------------------------------------\n");
		buf.append("PS: This is a System generated email. Please do not reply.");
		mails.despatch("Deleted License - Zoho Api", emailId, buf.toString(),encodetype);
		return;
	}
}//End of MoneyTransactionCheckForSharepoint
