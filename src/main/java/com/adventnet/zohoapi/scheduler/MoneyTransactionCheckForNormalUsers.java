package com.adventnet.zohoapi.scheduler;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;
import com.adventnet.zohoapi.bean.AdminAPIKeyBean;
import com.adventnet.zohoapi.bean.PlanBean;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * Checks the transaction status of the billing profile for normal users.
 * If the payment went through, the payment date is updated and the next MoneyTransactionForNormalUsers is scheduled.
 * Otherwise the charge is retried, or the API key is deleted once the fine payment date has passed.
 */
public class MoneyTransactionCheckForNormalUsers implements Task {
	private Logger logger = Logger.getLogger(MoneyTransactionCheckForNormalUsers.class.getName());
	
	@Override
	public void stopTask() throws TaskExecutionException {
		
	}
	@SuppressWarnings("deprecation")
	@Override
	public void executeTask(TaskContext context) throws TaskExecutionException {
		logger.log(Level.INFO, "::MoneyTransactionCheckForNormalUsers Schedular Started::");
		try {
			Long instanceId = context.getID();
			PlanBean pBean =  (PlanBean) BeanUtil.lookup("PlanBean");
			ServiceAPIKeyBean sBean = (ServiceAPIKeyBean)BeanUtil.lookup("ServiceAPIKeyBean");
			AdminAPIKeyBean aBean = (AdminAPIKeyBean)BeanUtil.lookup("AdminAPIKeyBean");					
			// This run's entry is removed first. A later check exists only if a branch below
			// schedules one.
			pBean.removeSchedular(instanceId);
			Hashtable subdetails = pBean.getsubScriptionDetails();
			Calendar cal = Calendar.getInstance();
			long apikeyid = sBean.getApikeyIdFromMetrics();
			long paymentdate = (Long)subdetails.get("NEXTPAYMENTDATE");
			logger.log(Level.INFO,"Month " + cal.get(Calendar.MONTH) + "Year is " + cal.get(Calendar.YEAR));		
			// Calendar.MONTH is zero-based, so +1 gives 1 to 12, e.g. March gives 3.
			Hashtable ht = sBean.getBillingDetails(cal.get(Calendar.MONTH)+1,cal.get(Calendar.YEAR));
			SimpleDateFormat sw = new SimpleDateFormat();
			
			
			//Check transaction status	
			Hashtable paymentstat = pBean.enquireTransactionStatus(ht.get("PROFILEID").toString());
			// Any code other than 200 only logs, and nothing new is scheduled.
			if((Integer)paymentstat.get("responseCode") == 200){
			String startdate = "";					
						
			Properties paymentstatus = (Properties)paymentstat.get("properties");
			// PAYMENTSTATUS "0" counts as paid. The store's LAST_BILL_DATE is recorded as the
			// payment date.
			if(paymentstatus.get("PAYMENTSTATUS").equals("0")){	
				Hashtable paymentdet = pBean.getExactPayDate(ht.get("PROFILEID").toString());
				Properties paymentdetails = (Properties)paymentdet.get("properties");
				sBean.updatePaymentDate(subdetails.get("PRICE").toString(),cal.get(Calendar.MONTH)+1,cal.get(Calendar.YEAR),paymentdetails.get("LAST_BILL_DATE")+"",ht.get("PROFILEID").toString(),"Payment Date Updated",0,subdetails);
				//Convert to date and add the subscription period and 4 days
				Calendar clonecal = (Calendar)cal.clone();
				clonecal.setTime(new Date(paymentdate));		    							
				clonecal.add(Calendar.MONTH, (Integer)subdetails.get("SUBSCRIPTIONPERIOD"));
				clonecal.add(Calendar.DAY_OF_MONTH, 4);
				pBean.addSchedular(clonecal,"MoneyTransactionForNormalUsers");
				pBean.updateNextPaymentDate();
			}else{	                 
			// Until the fine payment date has passed, the charge is retried for TOTAL_AMOUNT.
			// RESULT "0" records the current time as the payment date; otherwise
			// addSchedularForNormalUser queues another attempt.
			if(!sBean.checkFinePaymentDateExceeded(paymentdate)){
			//UPDATE PAYMENT INFORMATION	
			long total = (Long)ht.get("TOTAL_AMOUNT");					
			Hashtable res = pBean.updateMoneyForThismonthTransaction(ht.get("PROFILEID").toString(),total,ht.get("PLAN_NAME").toString(),startdate,true);				
			Properties result = (Properties)res.get("properties");			
			if(result.get("RESULT").equals("0")){
				sBean.updatePaymentDate(total+"",cal.get(Calendar.MONTH)+1,cal.get(Calendar.YEAR),System.currentTimeMillis()+"",ht.get("PROFILEID").toString(),"Payment Date Updated",0,subdetails);					
					//Convert to date and add the subscription period and 4 days
					Calendar clonecal = (Calendar)cal.clone();
					clonecal.setTime(new Date(paymentdate));		    							
					clonecal.add(Calendar.MONTH, (Integer)subdetails.get("SUBSCRIPTIONPERIOD"));
					clonecal.add(Calendar.DAY_OF_MONTH, 4);
					pBean.addSchedular(clonecal,"MoneyTransactionForNormalUsers");
					pBean.updateNextPaymentDate();
				}else{
			        pBean.addSchedularForNormalUser();
				}					
			}else{//Fine payment date exceeded: delete the API key
				aBean.deleteAPIKey(apikeyid);						
				}
			}													
			}else{
				logger.log(Level.SEVERE, "Excpection in connectint to store");
			}				
		}catch(Exception e){
			e.printStackTrace();
		}
	}//End of execute method	
}
