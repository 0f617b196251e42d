/*
 * Keeps one subscription record split over two tables and reads and writes it through the
 * Persistence bean. The LicenseDetails row holds the serialized plan text, profile id, UDS limit
 * and monitoring mode; the LicenseDefinition row holds plan name, amount, period and the open,
 * close and payment dates. The methods use select-all queries and read only the first row of each
 * table. Plan changes go through storeSubscriptionDetails, which inserts or updates both rows, and
 * then through storeTransactionDetails, which passes billing data to ServiceAPIKeyBean.
 * Task-engine schedules are created by addSchedular, which first removes any task of the same
 * name, and are moved or removed through Task_Input rows. Remote billing calls go through
 * connectStore, which exchanges serialized Properties objects and accepts only a narrow set of
 * reply types, or through connectNewStore, which exchanges key=value& text.
 */
package com.adventnet.zohoapi.api;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.adventnet.taskengine.Scheduler;
import com.adventnet.taskengine.util.PersistenceUtil;
import com.adventnet.zohoapi.bean.PlanBean;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;
import com.adventnet.zohoapi.util.APIDefs;
import com.adventnet.zohoapi.util.GeneralUtils;
import com.adventnet.zohoapi.util.ZohoAPIConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;

/**
 * Implements PlanBean against the LicenseDetails and LicenseDefinition tables, the task-engine
 * Scheduler and a remote billing store. It keeps no instance state, so each call reads the
 * database again.
 */
public class PlanBeanImpl implements PlanBean {
    
    /**
     * Shared class logger. Most failure paths below log here or print a stack trace and return a
     * status value instead of rethrowing.
     */
    private static Logger logger = Logger.getLogger(PlanBeanImpl.class.getName());
    
    
    /**
     * Builds a flat map of the current subscription: the keys parsed from the LICENSE_DETAILS
     * text, then PROFILEID, PLAN_NAME, PRICE, SUBSCRIPTIONPERIOD and the date fields from the
     * LicenseDefinition row. It returns fixed defaults when LicenseDetails has no row. It returns
     * null when any step throws, so callers that read or unbox values from the result must handle
     * null.
     */
    @Override
    public Hashtable getsubScriptionDetails() throws Exception {
        Hashtable htable = new Hashtable() ;
        
        try {
            Row getRow = null;

            Persistence persistence = (Persistence) BeanUtil.lookup("Persistence");
            SelectQueryImpl transqry = new SelectQueryImpl(new Table("LicenseDetails"));
            transqry.addSelectColumn(new Column("LicenseDetails", "*"));
            DataObject transObj1 = persistence.get(transqry);
            System.out.println("Trans Object is "+transObj1);
            if (!transObj1.isEmpty()) {
                getRow = transObj1.getRow("LicenseDetails");

                String licensedetails = (String) getRow.get("LICENSE_DETAILS");
                // An empty LICENSE_DETAILS falls back to the text form of a copy of
                // APIDefs.freeplan, so the parser always receives a serialized table.
                // convertToHashTable gets htable as well, and its return value replaces htable.
                licensedetails = licensedetails.equals("") ? ((Hashtable)APIDefs.freeplan.clone()).toString() : licensedetails;
                htable = GeneralUtils.convertToHashTable(licensedetails,htable);
                
                // A null PROFILEID throws on equals and sends control to the catch, which makes
                // the whole method return null.
                String profileId = (String) getRow.get("PROFILEID");
                profileId = profileId.equals("") ? "" : profileId;
                htable.put("PROFILEID",profileId);

                transObj1 = null;
                transqry = new SelectQueryImpl(new Table("LicenseDefinition"));
                transqry.addSelectColumn(new Column("LicenseDefinition", "*"));
                transObj1 = persistence.get(transqry);
                // The LicenseDefinition row is read without an isEmpty check. This relies on that
                // table having a row whenever LicenseDetails does; otherwise the reads that follow
                // fail and the catch returns null.
                getRow = transObj1.getRow("LicenseDefinition");
                
                String plan = (String) getRow.get("LICENSE_NAME");
                plan = plan.equals("") ? "Free" : plan;
                htable.put("PLAN_NAME",plan);
                
                // AMOUNT and SUBSCRIPTION_PERIOD are unboxed directly, so a null in either column
                // also ends in the catch. PRICE is a Double in this branch but the Integer 0 in
                // the default branch.
                double getMoney = (Double) getRow.get("AMOUNT");
                htable.put("PRICE", getMoney);
                
                int subscriptionPeriod = (Integer) getRow.get("SUBSCRIPTION_PERIOD");
                htable.put("SUBSCRIPTIONPERIOD", subscriptionPeriod);
                
                // Each nullable date column is turned into 0, so callers can unbox OPENDATE,
                // METERDATE, CLOSEDATE, NEXTPAYMENTDATE and LASTPAYMENTDATE without null checks.
                Long openDate = (Long) getRow.get("OPEN_DATE");
                openDate = openDate == null ? 0 : openDate.longValue();
                htable.put("OPENDATE",openDate);
                Long meterDate = (Long) getRow.get("CUR_METER_INITTIME");
                meterDate = meterDate == null ? 0 : meterDate.longValue();
                htable.put("METERDATE",meterDate);
                Long closeDate = (Long) getRow.get("CLOSED_DATE");
                closeDate = closeDate == null ? 0 : closeDate.longValue();
                htable.put("CLOSEDATE",closeDate);
                
                Long nextPaymentDate = (Long) getRow.get("NEXT_PAYMENT_DATE");
                nextPaymentDate = nextPaymentDate == null ? 0 : nextPaymentDate.longValue();
                htable.put("NEXTPAYMENTDATE", nextPaymentDate );
                
                Long lastPaymentDate = (Long) getRow.get("LAST_PAYMENT_DATE");
                lastPaymentDate = lastPaymentDate == null ? 0 : lastPaymentDate.longValue();
                htable.put("LASTPAYMENTDATE", lastPaymentDate );
            } else {
                htable.put("STATUS", 1);
                htable.put("PLAN_NAME", "Free") ;
                htable.put("PROFILEID", "") ;
                htable.put("PRICE", 0) ;
                htable.put("SUBSCRIPTIONPERIOD", 1) ;
                htable.put("OPENDATE", new Long(0));
                htable.put("CLOSEDATE", new Long(0));
                htable.put("NEXTPAYMENTDATE", new Long(0));
                htable.put("LASTPAYMENTDATE", new Long(0));
                htable.put("MAXALLOWEDLIMIT", "1073741824");
                htable.put("ALLOWEDLIMIT", "1073741824");
            }
            return htable;
        } catch (Exception e) {
            System.out.println(":::: error occurred while fetching subscription details ::::");
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the plan table parsed from LICENSE_DETAILS, or a shallow copy of APIDefs.freeplan
     * when there is no LicenseDetails row, so callers can add keys without changing the shared
     * free plan. If an exception is thrown before planDetails is reassigned, the empty table
     * created at the start is returned.
     */
    @Override
    public Hashtable getPlanUsedByUser() {

		long userspace = 0;
		int wikis = 0;
		String price = "";
		Hashtable planDetails = new Hashtable();
		try {

			Row getRow = null;
			
			Persistence persistence = (Persistence) BeanUtil
					.lookup("Persistence");

			SelectQueryImpl  transqry = new SelectQueryImpl(new Table("LicenseDetails"));

			transqry.addSelectColumn(new Column("LicenseDetails", "*"));
			DataObject transObj1 = persistence.get(transqry);

			if (!transObj1.isEmpty()) {

				getRow = transObj1.getRow("LicenseDetails");
				String plandetails = (String) getRow.get("LICENSE_DETAILS");
				// UDS_LIMIT is read before parsing, and the value is not used afterwards. A null
				// column throws here, so the method then returns the empty table.
				String uds_limit = getRow.get("UDS_LIMIT").toString();
				planDetails = GeneralUtils.convertToHashTable(plandetails,planDetails);	
			}
			else{
				
				planDetails = (Hashtable) APIDefs.freeplan.clone(); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return planDetails;

	}

    /**
     * Schedules the bandwidth task one month ahead, on the day and at the time of the
     * subscription's OPEN_DATE. Example: OPEN_DATE on day 15 at 10:30 and today on day 3 gives day
     * 15 of this month at 10:30, then the same moment one month later. If the table is empty or
     * the query throws before any field is copied, the current time plus one month is used.
     */
    @Override
    public void addSchedularToCalculateUsedBandWidth() {
        Calendar cal = Calendar.getInstance();
        try {
            Row getRow = null;

            Persistence persistence = (Persistence) BeanUtil.lookup("Persistence");
            SelectQueryImpl transqry = new SelectQueryImpl(new Table("LicenseDefinition"));
            transqry.addSelectColumn(new Column("LicenseDefinition", "*"));
            DataObject transObj1 = persistence.get(transqry);
            logger.info("transObj1 ::"+ transObj1);
            if (!transObj1.isEmpty()) {
            	getRow = transObj1.getRow("LicenseDefinition");
                long creationtime = (Long) getRow.get("OPEN_DATE");
                Calendar cal2 = Calendar.getInstance();
                cal2.setTimeInMillis(creationtime);
                // Calendar is lenient, so a day beyond this month's length, such as 31 in a 30-day
                // month, rolls into the next month before the month is added below.
                cal.set(Calendar.DATE, cal2.get(Calendar.DATE));
                cal.set(Calendar.HOUR, cal2.get(Calendar.HOUR));
                cal.set(Calendar.MINUTE, cal2.get(Calendar.MINUTE));
                cal.set(Calendar.SECOND, cal2.get(Calendar.SECOND));
                cal.set(Calendar.MILLISECOND, cal2.get(Calendar.MILLISECOND));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cal.add(Calendar.MONTH, 1);
        logger.info(" Schedular Time changed :: "+cal.getTime());
        addSchedular(cal, "CalculateUsedBandWidth");
    }

	/**
	 * Replaces the MoneyTransactionForNormalUsers task with one due four days from now.
	 * addSchedular removes any old task of that name first.
	 */
	@Override
	public void addSchedularForNormalUser() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH,4);
		addSchedular(cal, "MoneyTransactionForNormalUsers");
	}
    
	/**
	 * Derives the payment dates from cal, the next-payment time: the last payment is cal minus
	 * subPeriod months, and the payment-check task runs four days after cal. Example: cal on day 1
	 * of month 6 with subPeriod 3 gives last payment on day 1 of month 3, next payment on day 1 of
	 * month 6 and a task run on day 5 of month 6. schdtype 0 selects the normal-user task and any
	 * other value selects the other task. Scheduling and storing happen only when the properties
	 * carry PROFILEID.
	 */
	@Override
	public String addMoneyTransactionSchedule(Hashtable plan, Calendar cal,
		Properties getProps, double planMoney,int subPeriod,int schdtype,long apikeyid) {
		
		try{
			
			Calendar cal2= null;
			Long lptsstr =new Long(0);
			Long nptsstr =new Long(0);
			String repFrequency = "NONE";
			String profileId = null;
			
			profileId = getProps.getProperty("PROFILEID");

			// Last payment date is changed and Next payment date is calculated
			Calendar lastpay = (Calendar)cal.clone();
			// lastpay is a clone, so moving it back subPeriod months leaves cal unchanged; cal
			// still supplies the next payment time below.
			lastpay.add(Calendar.MONTH, -subPeriod);
			lptsstr = lastpay.getTimeInMillis();
			
			//schedular calender time
			nptsstr = cal.getTimeInMillis();
			
			boolean add_billing = true;
			
			// A zero amount still gets its subscription rows stored, but no billing entry is
			// recorded.
			if(planMoney == 0){
				add_billing = false; 
			}
			
			// The task time is taken from a separate copy, so nptsstr stays at the payment date
			// itself while the task runs four days later.
			cal2 = (Calendar)cal.clone(); 
			cal2.add(Calendar.DAY_OF_MONTH, 4);

			if(profileId != null){
				plan.put("PROFILEID", profileId);
                if(schdtype == 0){
                    addSchedular(cal2, "MoneyTransactionForNormalUsers");
                }
                else{
                  addSchedular(cal2, "MoneyTransactionCheckForSharepoint");
                }

				Long closedate = new Long(0);

				try{
					 logger.info("In addMoneyTransactionSchedule ");
					 // The open date is the time of this call, the close date is 0 and status 1 is
					 // passed on. Failures while storing are printed and do not change the string
					 // the method returns.
					 String status = storeSubscriptionDetails(planMoney,System.currentTimeMillis(),closedate,nptsstr,lptsstr, plan, profileId, 1,subPeriod,apikeyid);

					 if(! GeneralUtils.isBlank(status) && status.equalsIgnoreCase("1") && add_billing){

						 	storeTransactionDetails(getProps,planMoney,plan,lptsstr);
					  }
				 
				 }
				 catch(Exception e){
					 e.printStackTrace();
				 }
			 }

			 // This is also returned when PROFILEID is absent and nothing was scheduled or stored.
			 return "Successfully_Updated";

		} catch (Exception e) {
			logger.info("Exception in addMoneyTransactionSchedule");
			e.printStackTrace();
		}

		return "Error_Occurred";
	}	
    
    /**
     * Removes the schedule of the Task_Input row with the given INSTANCE_ID. An id of 0 drops the
     * filter, so the first Task_Input row in the table is used. Only one row is handled, and every
     * exception, including a null id or no matching row, is ignored without logging.
     */
    @Override
    public void removeSchedular(Long instanceId)
    {
        try {
            Persistence persistence1 = (Persistence)com.adventnet.mfw.bean.BeanUtil.lookup("Persistence");
            SelectQuery sql1 = new SelectQueryImpl(new Table("Task_Input"));
            sql1.addSelectColumn(new Column("Task_Input", "*"));
            if(instanceId != 0) {
                
                Criteria cri1 = new Criteria(new Column("Task_Input","INSTANCE_ID"), instanceId, 0);
                sql1.setCriteria(cri1);
            }
            DataObject schObjs = persistence1.get(sql1);
        
            Row taskInputRow = schObjs.getRow("Task_Input");
            Long schId = (Long) taskInputRow.get("SCHEDULE_ID");
            DataObject schObj  = PersistenceUtil.getSchedule(schId,new Boolean(true));
            WritableDataObject object = (WritableDataObject)schObj.clone();
            Scheduler sch = (Scheduler)com.adventnet.mfw.bean.BeanUtil.lookup("Scheduler");
            sch.removeSchedule(schId);
        }
        catch(Exception e) {
        }
        
    }
    
    /**
     * Removes the schedule behind every Task_Input row whose TASK_ID matches. With taskid 0 the
     * filter is dropped and the schedules of all Task_Input rows are removed. Exceptions are
     * ignored without logging, so a failure partway through stops the loop with no trace.
     */
    public void removeSchedule(Long taskid)
    {
        try {
            Persistence persistence1 = (Persistence)com.adventnet.mfw.bean.BeanUtil.lookup("Persistence");
            SelectQuery sql1 = new SelectQueryImpl(new Table("Task_Input"));
            sql1.addSelectColumn(new Column("Task_Input", "*"));
            if(taskid != 0) {
                
                Criteria cri1 = new Criteria(new Column("Task_Input","TASK_ID"), taskid, 0);
                sql1.setCriteria(cri1);
            }
            DataObject schObjs = persistence1.get(sql1);
            if(!schObjs.isEmpty()) {
                Iterator rows = schObjs.getRows("Task_Input");
                while(rows.hasNext()) {
                    Row row = (Row)rows.next();
                    Long schId = (Long) row.get("SCHEDULE_ID");
                    DataObject schObj  = PersistenceUtil.getSchedule(schId,new Boolean(true));
                    WritableDataObject object = (WritableDataObject)schObj.clone();
                    Scheduler sch = (Scheduler)com.adventnet.mfw.bean.BeanUtil.lookup("Scheduler");
                    sch.removeSchedule(schId);
                }
            }
            else {
                logger.info("Schedule "+taskid+" is not already running for this user");
            }
        }
        catch(Exception e) {
        }
        
    }
    
    /**
     * Replaces the task named schdName with a single run at the minute given by newCal. It first
     * deletes the task's existing schedules. It then stores a Schedule row named schdName, "_" and
     * the current millis, so calls in different milliseconds get distinct names, together with a
     * Calendar row with repeat frequency NONE. Finally it passes a Task_Input row with
     * ADMIN_STATUS 3 to Scheduler.scheduleTask. The row built here is returned even when
     * scheduling fails.
     */
    @Override
    public Row addSchedular(Calendar newCal, String schdName)
    {
        logger.info("Calendar is "+newCal);
        Row taskInputRow = new Row("Task_Input");
        // Removal runs before the try block and catches its own failures, so a missing old task
        // does not stop the new task from being scheduled.
        removeExistingSchedule(schdName);
        try {
            DataObject taskInputDo = null;
            Persistence persistence = (Persistence)com.adventnet.mfw.bean.BeanUtil.lookup("Persistence");
            String repFreq = "NONE";
            taskInputDo = persistence.constructDataObject();
            int dom = newCal.get(Calendar.DATE);
            // Calendar.MONTH is zero-based (January is 0), and that value goes into MONTH_OF_YEAR
            // unchanged. DATE and YEAR are the ordinary calendar values.
            int moy = newCal.get(Calendar.MONTH);
            int yod = newCal.get(Calendar.YEAR);
            int hod = newCal.get(Calendar.HOUR_OF_DAY);
            int minod = newCal.get(Calendar.MINUTE);
            int dow = newCal.get(Calendar.DAY_OF_WEEK);
            // Time of day in minutes since midnight, taken from the 24-hour field. Example: 14:30
            // gives 60*14+30 = 870. Seconds and milliseconds of newCal are dropped.
            long mins = ( 60 * hod) + minod;
            
            taskInputRow.set("ADMIN_STATUS", new Integer(3));
            taskInputDo.addRow(taskInputRow);

            DataObject schDo = persistence.constructDataObject();

            String schName = schdName+"_" +new Long(System.currentTimeMillis());

            Row schRow = new Row("Schedule");
            schRow.set("SCHEDULE_NAME", schName);
            schDo.addRow(schRow);


            Row calRow = new Row("Calendar");
            // SCHEDULE_ID is read from the Schedule row held in the same data object. Both rows
            // are stored together by the single persistence.add below.
            calRow.set("SCHEDULE_ID", schRow.get("SCHEDULE_ID"));
            calRow.set("REPEAT_FREQUENCY", repFreq);
            calRow.set("TIME_OF_DAY", mins);
            calRow.set("UNIT_OF_TIME", "Minutes");
            calRow.set("DATE_OF_MONTH", dom);
            calRow.set("MONTH_OF_YEAR", moy);
            calRow.set("YEAR_OF_DECADE", yod);
            schDo.addRow(calRow);

            // The schedule rows are stored first; scheduleTask then refers to the schedule by
            // schName and to the task by schdName.
            persistence.add(schDo);
            
            Scheduler sch = (Scheduler)com.adventnet.mfw.bean.BeanUtil.lookup("Scheduler");

            sch.scheduleTask(schName, schdName, taskInputDo);
        } catch (Exception e) {
        	logger.info("Exception in addSchedular");
            e.printStackTrace();
        }
        return taskInputRow;
    }
    
    /**
     * Finds the TaskEngine_Task row whose TASK_NAME equals schdName and passes its TASK_ID to
     * removeSchedule, which removes every schedule tied to it. Only the first matching task row is
     * used. A lookup with no match ends in the catch, which logs the error and removes nothing.
     */
    public void removeExistingSchedule(String schdName) {

    	logger.info("In removeExistingSchedule "+ schdName);
        try {
            
            DataObject dschObjs = null;
            
            Long taskid = new Long(0);
            
            Persistence persistence = (Persistence) BeanUtil.lookup("Persistence");
            SelectQuery sqlSch = new SelectQueryImpl(new Table("TaskEngine_Task"));
            sqlSch.addSelectColumn(new Column("TaskEngine_Task", "*"));
            Criteria cri = new Criteria(new Column("TaskEngine_Task","TASK_NAME"), schdName, 0);
            sqlSch.setCriteria(cri);
            dschObjs = persistence.get(sqlSch);
            logger.info("DataObject is "+dschObjs);
            
            Row taskRow = dschObjs.getFirstRow("TaskEngine_Task"); 
            taskid = (Long) taskRow.get("TASK_ID");
            logger.info("TESTING :"+taskid);
            removeSchedule(taskid);
        }
        catch(Exception e) {
        	logger.info("Exception in checkScheduleExistence");
        	e.printStackTrace();
			
		}
    }
    
    /**
     * Writes the LicenseDetails row and then the LicenseDefinition row, updating each if it exists
     * and inserting it otherwise. Returns "1" on success and "0" when anything throws.
     * licensedetails must hold PLAN_NAME, MAXUDSLIMIT and MONITORINGMODE; a missing key throws
     * before anything is saved. A failure in the LicenseDefinition half leaves the LicenseDetails
     * write in place, so the two tables can disagree.
     */
    @Override
    public String storeSubscriptionDetails(double totalAmount,Long openDate,Long closedDate,Long nextpaymentDate,Long lastpaymentDate,Hashtable licensedetails,String profileId,int status,int subPeriod,long apikeyid)
        throws Exception {
        try {
            Persistence persistence = (Persistence) BeanUtil.lookup("Persistence");
            SelectQuery sql = new SelectQueryImpl(new Table("LicenseDetails"));
            sql.addSelectColumn(new Column("LicenseDetails", "*"));

            DataObject data = persistence.get(sql);
            // set records whether an existing row is updated or a new one is added, and the same
            // flag later chooses between update and add.
            boolean set = !data.isEmpty();
            Row rw = null;

            if (set) {
                rw = data.getRow("LicenseDetails");
            } else {
                rw = new Row("LicenseDetails");
            }

            // The plan id comes from PLAN_NAME through GeneralUtils.getPlanId and is stored as
            // LICENSE_NUMBER below.
            int licenseno = GeneralUtils.getPlanId(licensedetails.get("PLAN_NAME").toString());
            Long detailid = new Long(0);

            logger.log(Level.INFO , "update this "+ licensedetails );	
            // The whole plan table is stored as its Hashtable.toString text, which is the form
            // getsubScriptionDetails and getPlanUsedByUser parse back.
            rw.set("LICENSE_DETAILS", licensedetails.toString());
            rw.set("LAST_PAYMENT_DATE", lastpaymentDate);
            rw.set("NEXT_PAYMENT_DATE", nextpaymentDate);
            rw.set("UDS_LIMIT", licensedetails.get("MAXUDSLIMIT").toString());
            rw.set("MONITORING_MODE", licensedetails.get("MONITORINGMODE").toString());
            rw.set("PROFILEID", profileId);

            if (set) {
                data.updateRow(rw);
                persistence.update(data);
            } else {
                data.addRow(rw);
                persistence.add(data);
                
                // DETAIL_ID is read only after persistence.add and is then copied into a newly
                // created LicenseDefinition row below. When the LicenseDetails row already
                // existed, detailid stays 0.
                detailid = (Long) rw.get("DETAIL_ID");
            }
            	
            persistence = (Persistence) BeanUtil.lookup("Persistence");
            sql = new SelectQueryImpl(new Table("LicenseDefinition"));
            sql.addSelectColumn(new Column("LicenseDefinition", "*"));

            data = persistence.get(sql);
            set = !data.isEmpty();
            rw = null;
            
            if (set) {
                rw = data.getRow("LicenseDefinition");
            } else {
                rw = new Row("LicenseDefinition");
            }

            rw.set("LICENSE_NAME", licensedetails.get("PLAN_NAME").toString());
            rw.set("LICENSE_NUMBER", licenseno);
            rw.set("AMOUNT", totalAmount);
            rw.set("API_KEY_ID", apikeyid);
            rw.set("NEXT_PAYMENT_DATE", nextpaymentDate);
            rw.set("LAST_PAYMENT_DATE", lastpaymentDate);
            rw.set("OPEN_DATE", openDate);
            // CUR_METER_INITTIME is set to the same value as LAST_PAYMENT_DATE, as updatePayment
            // also does.
            rw.set("CUR_METER_INITTIME", lastpaymentDate);
            rw.set("SUBSCRIPTION_PERIOD", subPeriod);
            rw.set("CLOSED_DATE", closedDate);

            if (set) {
                data.updateRow(rw);
                persistence.update(data);
            } else {
                rw.set("DETAIL_ID", detailid);
                data.addRow(rw);
                persistence.add(data);
            }

            return "1";

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    
    
    /**
     * Passes a billing entry to ServiceAPIKeyBean.addBillingDetails, using the RPREF, RESPMSG and
     * RESULT properties. RESULT must be an integer string; otherwise the Integer parse throws to
     * the caller. When nothing throws, the method returns an empty string.
     */
    @Override
    public String storeTransactionDetails(Properties getProps,
                                          double planMoney,
                                          Hashtable plandetails,long timeinmillis) throws Exception {
        
        Date dat = new Date();
        ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean");
        sBean.addBillingDetails(planMoney, plandetails,getProps.getProperty("RPREF"),
                                  getProps.getProperty("RESPMSG"),
                                 new Integer(getProps.getProperty("RESULT")), timeinmillis);

        return "";
    }

    /**
     * Posts p as a serialized Java object to the billingurl property, or to the built-in default,
     * and reads back a serialized Properties reply. The result always has two keys: responseCode,
     * which is 0 when the status was never read, and properties, which after a failure holds site
     * and error entries instead of a reply. HTTPS and plain HTTP URLs go through the same steps;
     * only the connection class differs.
     */
    @Override
    public Hashtable connectStore(Properties p) {
        Hashtable resDetails = new Hashtable();
        ObjectInputStream in = null;
        ObjectOutputStream iout = null;
        Properties resProperties = new Properties();
        int responseCode = 0;
        String site = ZohoAPIConstants.ApiInfoProperty.getProperty("billingurl", "http://payments.example:8089/reseller/billing");
        logger.info("Store is "+site + "Properties is "+ p);
        try {
            if (site.startsWith("https:")) {
                URL u = new URL(site);
                HttpsURLConnection c =
                    (HttpsURLConnection)u.openConnection();
                c.setDoOutput(true);
                c.setDoInput(true);
                c.setUseCaches(false);
                // The request body is written and closed before getInputStream is called, because
                // HttpURLConnection sends the request when the response is first requested.
                iout = new ObjectOutputStream(c.getOutputStream());
                iout.writeObject(p);
                iout.flush();
                iout.close();
                in = openPropertiesStream(c.getInputStream());
                // The status is read after the response stream is opened. If getInputStream
                // throws, for example on an error status, this line is skipped and responseCode
                // stays 0.
                responseCode = c.getResponseCode();
            } else {
                URL u = new URL(site);
                HttpURLConnection c =
                    (HttpURLConnection)u.openConnection();
                c.setDoOutput(true);
                c.setDoInput(true);
                c.setUseCaches(false);
                iout = new ObjectOutputStream(c.getOutputStream());
                iout.writeObject(p);
                iout.flush();
                iout.close();
                in = openPropertiesStream(c.getInputStream());
                responseCode = c.getResponseCode();
            }

            // The cast expects the reply's top-level object to be a Properties.
            // openPropertiesStream rejects any other class name before an object of that class is
            // built.
            resProperties = (Properties)in.readObject();
        } catch (Exception conExp) {
            logger.info("Problem with store " + conExp);
            // The exception object itself is stored under error. Properties.put accepts any
            // object, but getProperty returns null for a value that is not a String.
            resProperties.put("site", site);
            resProperties.put("error", conExp);
        } finally {
            try {
                if (iout != null) {
                    iout.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        resDetails.put("responseCode", responseCode);
        resDetails.put("properties", resProperties);
        return resDetails;
    }

    /**
     * Wraps the stream in an ObjectInputStream whose resolveClass accepts only classes directly in
     * java.lang, plus java.util.Properties and java.util.Hashtable, and throws
     * InvalidClassException for any other name. The langType test needs the last dot right after
     * "java.lang": "java.lang.String" has its last dot at index 9, the length of "java.lang", so
     * it passes, while "java.lang.reflect.Method" has its last dot at 17 and is rejected.
     */
    private static ObjectInputStream openPropertiesStream(InputStream is) throws IOException {
        return new ObjectInputStream(is) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                boolean langType = name.startsWith("java.lang.") && name.lastIndexOf('.') == "java.lang".length();
                if (!langType && !name.equals("java.util.Properties") && !name.equals("java.util.Hashtable")) {
                    throw new InvalidClassException(name, "Unexpected type in store response");
                }
                return super.resolveClass(desc);
            }
        };
    }
    
    /**
     * Applies a plan change or cancellation. It reads the stored subscription, recomputes the
     * payment dates, stores them with storeSubscriptionDetails, records billing, and then adjusts
     * the schedule behind the first Task_Input row. The next payment date is kept unless subPeriod
     * differs from the stored period, in which case it becomes cancal's time. Any exception gives
     * "Error_Occurred".
     */
    @Override
    public String updateChangedPlanDetails(Hashtable plan, Properties getProps, String status,Calendar cancal,int subPeriod,long apikeyid){
    
            try {	
                    Long npts = null;
                    Long lpts = null;
            
                    logger.info("Property file received during update "+getProps);
                     
                    String profileId = getProps.getProperty("PROFILEID"); 
                    // If getsubScriptionDetails returns null, the next get throws and the method
                    // returns "Error_Occurred".
                    Hashtable subscription_detail = getsubScriptionDetails();
                    logger.info("Subscription Details is "+subscription_detail);
                    Long openDate = (Long) subscription_detail.get("OPENDATE");
                    npts = (Long) subscription_detail.get("NEXTPAYMENTDATE");
                    lpts = System.currentTimeMillis();
                    if(subPeriod != (Integer) subscription_detail.get("SUBSCRIPTIONPERIOD")) {
                        npts = cancal.getTime().getTime();
                    }
                    // PRICE is cast to Integer, so a Double price in plan throws
                    // ClassCastException and the method returns "Error_Occurred".
                    Double planMoney =((Integer) plan.get("PRICE")).doubleValue();
                    int subscriptionStatus=0;
                    Long closeDate = new Long(0);
                    logger.info("updateChangedPlanDetails status is "+status);
                    // On cancel at time T, the last and next payment dates and the close date are
                    // all T, and status 1 is stored.
                    if(status.equals("cancel")) {
                        npts = lpts;
                        subscriptionStatus=1;
                        closeDate = System.currentTimeMillis();
                    }

                    logger.info(planMoney + "::" + openDate + ":::" + closeDate + "::" + npts + "::::" + lpts + ":::" + plan + ":::" + profileId + ":::" + subscriptionStatus + ":::" + subPeriod);
                    String set1 = storeSubscriptionDetails(planMoney, openDate, closeDate, npts, lpts, plan, profileId, subscriptionStatus, subPeriod,apikeyid);
                    // Billing is recorded only after a successful store, and this includes
                    // cancellations.
                    if (!GeneralUtils.isBlank(set1) && set1.equals("1")) {
                        storeTransactionDetails(getProps, planMoney, plan, lpts);
                    }

                    

                    Persistence persistence = (Persistence)com.adventnet.mfw.bean.BeanUtil.lookup("Persistence");
                    SelectQuery sql = new SelectQueryImpl(new Table("Task_Input"));
                    sql.addSelectColumn(new Column("Task_Input", "*"));

                    DataObject schObjs = persistence.get(sql);
                    logger.info("DataObject is "+schObjs);

                    // The row used is the first in the whole Task_Input table; no filter by task
                    // name is applied.
                    Row taskInputRow = schObjs.getFirstRow("Task_Input");
                    Long instanceId = (Long) taskInputRow.get("INSTANCE_ID");
                    Long schId = (Long) taskInputRow.get("SCHEDULE_ID");
                    
                    // The schedule is cloned into a writable object so its Calendar row can be
                    // edited and passed to updateSchedule.
                    DataObject schObj  = PersistenceUtil.getSchedule(schId,new Boolean(true));
                    WritableDataObject object = (WritableDataObject)schObj.clone();
                    Scheduler sch = (Scheduler)com.adventnet.mfw.bean.BeanUtil.lookup("Scheduler");
                    if(status.equals("cancel")) {
                        sch.removeSchedule(schId);
                        return "Successfully_Updated";
                    }
                    
                    // Only a changed period moves the task; otherwise the schedule is left as it
                    // is. Example: cancal at 09:15 on day 1 of the ninth month gives DATE_OF_MONTH
                    // 1, MONTH_OF_YEAR 8 (zero-based) and TIME_OF_DAY 555.
                    if(subPeriod !=  (Integer) subscription_detail.get("SUBSCRIPTIONPERIOD")) {

                        int dom = cancal.get(Calendar.DATE);
                        int moy = cancal.get(Calendar.MONTH);
                        int yod = cancal.get(Calendar.YEAR);
                        int hod = cancal.get(Calendar.HOUR_OF_DAY);
                        int minod = cancal.get(Calendar.MINUTE);
                        int dow = cancal.get(Calendar.DAY_OF_WEEK);
                        int wom = cancal.get(Calendar.WEEK_OF_MONTH);
                        String repFreq = "None";
                        long mins = (60 * hod) + minod;
                       
                        Row calRow = object.getRow("Calendar");

                        calRow.set("REPEAT_FREQUENCY", repFreq);
                        calRow.set("TIME_OF_DAY", mins);
                        calRow.set("UNIT_OF_TIME", "Minutes");
                        calRow.set("DATE_OF_MONTH", dom);
                        calRow.set("MONTH_OF_YEAR", moy);
                        calRow.set("YEAR_OF_DECADE", yod);
                        calRow.set("DAY_OF_WEEK", dow);
                        object.updateRow(calRow);
                        sch.updateSchedule(object);
                        // Sets the task input's admin status to 3 after the update, the same value
                        // addSchedular stores on new task inputs.
                        sch.setTaskInputAdminStatus(instanceId, 3);
                        logger.info("Schedular updated heree ");
                    }
                    return "Successfully_Updated";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Error_Occurred";

    }
    



   
    public String getCustomerId(String profileId){
        
        return "2000000007025";
    }
    
    /**
     * Returns PROFILEID from the LicenseDetails row, or "" when the table is empty or a read
     * fails. A null column also ends in the catch.
     */
    @Override
    public String getProfileId() {
        try {
            Persistence persistence = (Persistence) BeanUtil.lookup("Persistence");
            SelectQueryImpl transqry = new SelectQueryImpl(new Table("LicenseDetails"));
            transqry.addSelectColumn(new Column("LicenseDetails", "*"));
            DataObject transObj1 = persistence.get(transqry);
            Row getRow = null;
            String profileId="";
            if (transObj1.isEmpty()) {
                return "";
            }      
            
            getRow = transObj1.getRow("LicenseDetails");
            profileId = (String) getRow.get("PROFILEID");
            profileId = profileId.equals("") ? "" : profileId;
            return profileId;

        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return "";
    }

	/**
	 * Copies SERVICES, AdminEmail and PlanLevel from the current plan into newplan as strings when
	 * they are present. Reseller is copied, together with MONITORINGMODE, only when Reseller is
	 * present. newplan is changed in place and returned.
	 */
	@Override
	public Hashtable updateLicenseTextInNewPlan(Hashtable newplan) {
		logger.info("in updateLicenseTextInNewPlan()");
		Hashtable usedplan = getPlanUsedByUser();
		if(usedplan.get("SERVICES")!= null)
		newplan.put("SERVICES", usedplan.get("SERVICES").toString());
		if(usedplan.get("AdminEmail")!= null)
		newplan.put("AdminEmail", usedplan.get("AdminEmail").toString());
		if(usedplan.get("PlanLevel")!= null)
		newplan.put("PlanLevel", usedplan.get("PlanLevel").toString());
		if(usedplan.get("Reseller")!= null)	{
			newplan.put("Reseller", usedplan.get("Reseller").toString());
			// When Reseller is present, MONITORINGMODE must be present too; otherwise toString on
			// null throws out of this method, which has no catch.
			newplan.put("MONITORINGMODE", usedplan.get("MONITORINGMODE").toString());
			
		}     
		return newplan;
	}

	/**
	 * Returns UDS_LIMIT of the LicenseDetails row as text, or "" when the table is empty or a read
	 * fails, which includes a null column.
	 */
	@Override
	public String getUdsLimit() {
		try {
			Persistence persistence = (Persistence) BeanUtil
					.lookup("Persistence");
			SelectQueryImpl transqry = new SelectQueryImpl(new Table("LicenseDetails"));
			transqry.addSelectColumn(new Column("LicenseDetails", "*"));
			DataObject transObj1 = persistence.get(transqry);
			Row getRow = null;
			String uds_limit="0";
			if (transObj1.isEmpty()) {
				return "";
			}

			getRow = transObj1.getRow("LicenseDetails");
			uds_limit = getRow.get("UDS_LIMIT").toString();

			return uds_limit;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Returns LICENSE_NAME from the LicenseDefinition row, or "" when there is no row or a read
	 * fails.
	 */
	@Override
	public String getPlanName() {
		try {
			Persistence persistence = (Persistence) BeanUtil
					.lookup("Persistence");
			SelectQueryImpl transqry = new SelectQueryImpl(new Table("LicenseDefinition"));
			transqry.addSelectColumn(new Column("LicenseDefinition", "*"));
			DataObject transObj1 = persistence.get(transqry);
			Row getRow = null;
			String planname="";
			if (transObj1.isEmpty()) {
				return "";
			}

			getRow = transObj1.getRow("LicenseDefinition");
			planname = (String) getRow.get("LICENSE_NAME");
			planname = planname.equals("") ? "" : planname;
			

			return planname;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Sends an "M" action with mode upgrade, the amount and the plan name through connectStore.
	 * startdate is left out when it is empty or the literal text "null", and initialamount is
	 * added only when it is true.
	 */
	@Override
	public Hashtable updateMoneyForThismonthTransaction(String profileId,
			double money, String planname,String startdate,boolean initialamount) {
		Properties p = new Properties();
		p.put("action", "M");// Action to be performed by reseller
		p.put("profileid", profileId);// Profile id
		p.put("mode", "upgrade");
		// The amount is stored as a Double object, not as text. Properties accepts it through
		// Hashtable.put, and it is sent through Java serialization unchanged.
		p.put("amount", money);
		p.put("planname", planname);
		// A null startdate throws here, since equalsIgnoreCase is called on it.
		if(!startdate.equalsIgnoreCase("null") && !startdate.equals("")){
		p.put("startdate",startdate);
		}
		if(initialamount){
			p.put("initialamount",initialamount);  
		}
		return connectStore(p);
	}
	
	 
	/**
	 * Builds Properties with a fixed action code and the profile id, and returns connectStore's
	 * result map unchanged.
	 */
	@Override
	public Hashtable enquireTransactionStatus(String profileId) {
		Properties p = new Properties();
		p.put("action", "I");// Action to be performed by reseller
		p.put("profileid", profileId);// Profile id
		return connectStore(p);

	}

	/**
	 * Same pattern as enquireTransactionStatus with another action code; the reply map from
	 * connectStore is returned as is.
	 */
	@Override
	public Hashtable getExactPayDate(String profileId) {
		Properties p = new Properties();
		p.put("action", "PC");// Action to be performed by reseller
		p.put("profileid", profileId);// Profile id
		return connectStore(p);

	}

	/**
	 * Same pattern with the "C" action code. Nothing is written locally; local rows are changed by
	 * updateChangedPlanDetails or addMoneyTransaction.
	 */
	@Override
	public Hashtable cancelTransaction(String profileId) {
		Properties p = new Properties();
		p.put("action", "C");// Action to be performed by reseller
		p.put("profileid", profileId);// Profile id
		return connectStore(p);

	}

	/**
	 * Moves the LicenseDefinition payment dates on by one subscription period: the old next date
	 * becomes LAST_PAYMENT_DATE and the new next date is subscriptionPeriod months later. Example:
	 * a next date on day 31, with period 1 and a shorter following month, moves to that month's
	 * last day, because Calendar.add lowers the day; later advances then start from the lowered
	 * day. Unlike updatePayment, this method leaves LicenseDetails unchanged.
	 */
	@Override
	public void updateNextPaymentDate() {
		try {
			//update nextpaymentdate  	
			Persistence persistence = (Persistence) BeanUtil
					.lookup("Persistence");
			SelectQueryImpl transqry = new SelectQueryImpl(
					new Table("LicenseDefinition"));
			transqry.addSelectColumn(new Column("LicenseDefinition", "*"));
			DataObject transObj1 = persistence.get(transqry);
			Row getRow = null;
			long next_payment_date;
			int subscriptionPeriod=1;
			if (!transObj1.isEmpty()) {
				getRow = transObj1.getRow("LicenseDefinition");
				next_payment_date = (Long) getRow.get("NEXT_PAYMENT_DATE");
				subscriptionPeriod = (Integer) getRow.get("SUBSCRIPTION_PERIOD");				
			Date npdl = new Date(next_payment_date);
			Calendar cal = Calendar.getInstance();
			cal.setTime(npdl);
			Calendar clonecal = (Calendar) cal.clone();
			clonecal.add(Calendar.MONTH, subscriptionPeriod);
			Long npd = clonecal.getTimeInMillis();
			getRow.set("NEXT_PAYMENT_DATE", npd);  		
			getRow.set("LAST_PAYMENT_DATE", next_payment_date);
			transObj1.updateRow(getRow);
			persistence.update(transObj1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	
	}
	
	/**
	 * Sends a request with TRXTYPE and TENDER both "C", the amount, and profileId as ORIGID
	 * through connectStore. Returns true only when the result's RESULT entry equals the string
	 * "0". Any exception, including one raised when that entry is missing, is logged as a refund
	 * problem and gives false.
	 */
	public boolean RefundAmount(double amount,String profileId){
		
		try
		{
			Properties p = new Properties();
			p.put("TRXTYPE", "C");		
			p.put("TENDER", "C");	
			p.put("AMT", amount);//Enter amount
			p.put("ORIGID", profileId);	
			Hashtable ht =connectStore(p);
			if(!ht.get("RESULT").equals("0")){
				return false;
			}
			
		}
		catch(Exception e){
			logger.log(Level.SEVERE, "Problem occurred during refund "+profileId);
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Sends a getInvoice action with the profile id and returns connectStore's result map
	 * unchanged.
	 */
	@Override
	public Hashtable getInvoice(String profileid) {
		//reseller invoices
	     Properties p =new Properties();
		 p.put("action", "getInvoice");
		 p.put("profileid", profileid);	        		   
		  return connectStore(p);    				  				
	}

	/**
	 * Returns SUBSCRIPTION_PERIOD of the LicenseDefinition row. It returns 0 when the table is
	 * empty or a read fails, so a 0 does not tell a missing row apart from an error.
	 */
	@Override
	public int getSubscriptionPeriod() {
		
		try {

			Row getRow = null;
			Persistence persistence = (Persistence) BeanUtil
					.lookup("Persistence");
			SelectQueryImpl transqry = new SelectQueryImpl(new Table(
					"LicenseDefinition"));
			transqry.addSelectColumn(new Column("LicenseDefinition", "*"));
			DataObject transObj1 = persistence.get(transqry);

			System.out.println("Trans Object is " + transObj1);
			if (!transObj1.isEmpty()) {
				getRow = transObj1.getRow("LicenseDefinition");
				return (Integer) getRow.get("SUBSCRIPTION_PERIOD");
			} else {
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	
	}

	/**
	 * Stores new subscription dates for the given action and records billing. By default the last
	 * payment is now and the next payment is cal. "modifyusers" keeps the stored next payment
	 * date, and "modifypayperiod" gives the same dates as the default. "cancel" sets both dates to
	 * the stored last payment, the status to 1 and the close date to now. Unlike the other
	 * writers, a null from getsubScriptionDetails or a billing failure escapes as an exception.
	 */
	@Override
	public String addMoneyTransaction(Hashtable plan, Calendar cal,
			Properties getProps, String action, double planMoney,int subPeriod,long apikeyid)
			throws Exception {

		logger.info("in addMoneyTransaction");
		
			Long lptsstr =new Long(0);
			Long nptsstr =new Long(0);
			Long opendate= new Long(0);
			// A close date of -1 is kept for every action except cancel.
			Long closdate=new Long(-1);
			String repFrequency = "NONE";
			String profileId = null;		
			
			Hashtable subdet = getsubScriptionDetails();
			profileId = getProps.getProperty("PROFILEID");
				
			// Last payment date is changed and Next payment date is calculated
			lptsstr = System.currentTimeMillis();
			
			//schedular calender time
			nptsstr = cal.getTimeInMillis();
			
			 // OPENDATE is taken from the stored subscription. A null subdet throws here and the
			 // exception goes to the caller.
			 opendate = new Long(subdet.get("OPENDATE").toString()).longValue();
			int subscription_status = 0;
			
			if(action.equalsIgnoreCase("modifyusers") ) {
				logger.info("in modify users");
				nptsstr = new Long(subdet.get("NEXTPAYMENTDATE").toString()).longValue(); 
			}
			
			
			if(action.equalsIgnoreCase("modifypayperiod") ) {
				logger.info("in modify subscription");
				lptsstr = System.currentTimeMillis();
				
				nptsstr = cal.getTimeInMillis(); 
			}
			
			// Example: a cancel at time T with stored last payment L stores L as both last and
			// next payment, and T as the close date.
			if(action.equalsIgnoreCase("cancel") ) {
				logger.info("in cancel");
				lptsstr = new Long(subdet.get("LASTPAYMENTDATE").toString()).longValue();
				nptsstr = lptsstr; 
				subscription_status = 1;
				closdate = System.currentTimeMillis();
				
			}
	
			if(profileId != null){

				String status = storeSubscriptionDetails(planMoney,opendate,closdate,nptsstr,lptsstr, plan, profileId, subscription_status,subPeriod,apikeyid);

				 if(!GeneralUtils.isBlank(status) && status.equalsIgnoreCase("1")){

					 storeTransactionDetails(getProps,planMoney,plan,lptsstr);
					
			 
					 return "Successfully_Updated";
				 }
			}
		
			 // Returned when PROFILEID is absent, in which case nothing is written, or when
			 // storeSubscriptionDetails does not return "1".
			 return "update_failed";
		
	}

	/**
	 * Writes the given payment time and next payment time to both tables; LicenseDefinition also
	 * gets CUR_METER_INITTIME set to pdate. Each table is updated only if it has a row. An error
	 * in the second table leaves the first one written, and exceptions are logged without their
	 * details.
	 */
	@Override
	public void updatePayment(long pdate, long npdate) {
		try{
			logger.info("in updatePayment method");
			Persistence persistence = (Persistence) BeanUtil
					.lookup("Persistence");
			SelectQuery sql = new SelectQueryImpl(
					new Table("LicenseDefinition"));
			sql.addSelectColumn(new Column("LicenseDefinition", "*"));

			DataObject dObj = persistence.get(sql);

			if (!dObj.isEmpty()) {
				Row rw = dObj.getRow("LicenseDefinition");
                logger.info("row ::: "+rw);
				rw.set("LAST_PAYMENT_DATE", pdate);
			    rw.set("CUR_METER_INITTIME", pdate);
			     rw.set("NEXT_PAYMENT_DATE", npdate);                          
				dObj.updateRow(rw);
				persistence.update(dObj);

			}
			
			sql = new SelectQueryImpl(
					new Table("LicenseDetails"));
			sql.addSelectColumn(new Column("LicenseDetails", "*"));

			DataObject dObj1 = persistence.get(sql);

			if (!dObj1.isEmpty()) {
				Row rw1 = dObj1.getRow("LicenseDetails");
                logger.info("row ::: "+rw1);
				rw1.set("LAST_PAYMENT_DATE", pdate);  
			    rw1.set("NEXT_PAYMENT_DATE", npdate);                          
				dObj1.updateRow(rw1);
				persistence.update(dObj1);

			}
			logger.info("exiting updatePayment method");
		}
		catch(Exception e){
			logger.info("Exception e");
		}
		
	}

	/**
	 * Sets the monitoring mode in the MONITORING_MODE column and, as a string, inside the
	 * serialized plan text, so the two copies stay in step. Nothing is written when LicenseDetails
	 * has no row.
	 */
	@Override
	public void changeMonitoringMode(int monitoring_mode) {
		logger.info("in changeMonitoringMode()");
		try{
			Hashtable licensetext = getPlanUsedByUser();
			licensetext.put("MONITORINGMODE", monitoring_mode+"");
			logger.info("licensetext::"+licensetext);
			Persistence persistence = (Persistence) BeanUtil.lookup("Persistence");
			
			SelectQuery sql = new SelectQueryImpl(
					new Table("LicenseDetails"));
			sql.addSelectColumn(new Column("LicenseDetails", "*"));

			DataObject dObj1 = persistence.get(sql);

			if (!dObj1.isEmpty()) {
				Row rw1 = dObj1.getRow("LicenseDetails");
                logger.info("row ::: "+rw1);
				rw1.set("MONITORING_MODE", monitoring_mode);  
				rw1.set("LICENSE_DETAILS", (licensetext+""));           
				dObj1.updateRow(rw1);
				persistence.update(dObj1);
				logger.info("MonitoringMode updated to "+monitoring_mode);
			}
			else{
				logger.info("dObj1.isEmpty()"+dObj1.isEmpty());
			}
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}

	/**
	 * Replaces EXTRAUSAGEADD-ON in the stored plan text with the text form of an empty Hashtable
	 * and keeps the other keys as getPlanUsedByUser parsed them. Nothing is written without a row.
	 */
	@Override
	public void removeExtraAddonFromLicenseDetails() {
		logger.info("in removeExtraAddonFromLicenseDetails()");
		try{
			Hashtable licensetext = getPlanUsedByUser();
			Hashtable ht = new Hashtable();
			licensetext.put("EXTRAUSAGEADD-ON", ht.toString());
			logger.info("licensetext::"+licensetext);
			Persistence persistence = (Persistence) BeanUtil.lookup("Persistence");
			
			SelectQuery sql = new SelectQueryImpl(
					new Table("LicenseDetails"));
			sql.addSelectColumn(new Column("LicenseDetails", "*"));

			DataObject dObj1 = persistence.get(sql);

			if (!dObj1.isEmpty()) {
				Row rw1 = dObj1.getRow("LicenseDetails");
                logger.info("row ::: "+rw1);
				rw1.set("LICENSE_DETAILS", (licensetext+""));           
				dObj1.updateRow(rw1);
				persistence.update(dObj1);				
			}
			else{
				logger.info("dObj1.isEmpty()"+dObj1.isEmpty());
			}
			logger.info("changeMonitoringMode");
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}

	/**
	 * Overwrites the UDS limit, payment dates, monitoring mode and raw plan text of the existing
	 * LicenseDetails row, without creating one and without touching LicenseDefinition. Returns
	 * "success", "error_nolicensedetailsforrecord" when there is no row, or "error" on an
	 * exception. licensetext is stored as given, so it must already be in the form the getters
	 * parse.
	 */
	@Override
	public String dataMigrationInLicenseDetails(int udslimit, long pdate,
			long npdate, int monitoringmode, String licensetext) {
		try{
			logger.info("in dataMigrationInLicenseDetails()");
			Persistence persistence = (Persistence) BeanUtil.lookup("Persistence");
			
			SelectQuery sql = new SelectQueryImpl(
					new Table("LicenseDetails"));
			sql.addSelectColumn(new Column("LicenseDetails", "*"));

			DataObject dObj1 = persistence.get(sql);

			if (!dObj1.isEmpty()) {
				Row rw1 = dObj1.getRow("LicenseDetails");
                logger.info("row ::: "+rw1);
                rw1.set("UDS_LIMIT", udslimit);
                rw1.set("LAST_PAYMENT_DATE", pdate);  
			    rw1.set("NEXT_PAYMENT_DATE", npdate);  
			    rw1.set("MONITORING_MODE", monitoringmode); 
			    rw1.set("LICENSE_DETAILS", licensetext);           
				dObj1.updateRow(rw1);
				persistence.update(dObj1);				
			}
			else{
			return "error_nolicensedetailsforrecord";	
			}
			logger.info("exiting dataMigrationInLicenseDetails()");
			return "success";
		}
		catch(Exception e){
			e.printStackTrace();
			return "error";
		}
		
	}
	
	/**
	 * Encodes storehash as key=value& text, POSTs it to the storeurl property with "newpayments"
	 * appended, and parses the first reply line back into a table with responseCode added. After
	 * any failure the result holds only responseCode, which is 0 if the status was never read.
	 * Nothing is escaped in either direction, so an & or = inside a key or value breaks the
	 * pairing.
	 */
	@Override
	public Hashtable connectNewStore(Hashtable storehash) {
		logger.info("in connectNewStore");
		String storestr  = convertHashtableToStoreString(storehash);
		BufferedReader br = null;
		OutputStream iout = null;
		String storeResStr;
		Hashtable storeResHash;
		int responseCode = 0;
         // If storeurl is unset, the concatenation gives "nullnewpayments", new URL throws, and
         // only responseCode 0 is returned.
         String site = ZohoAPIConstants.ApiInfoProperty.getProperty("storeurl");
         site = site + "newpayments";
        logger.info("Store is "+site + "storestr is "+ storestr);
        storeResHash  = new Hashtable();
        try {
            if (site.startsWith("https:")) {
                URL u = new URL(site);
                HttpsURLConnection c =
                    (HttpsURLConnection)u.openConnection();
                c.setDoOutput(true);
                c.setDoInput(true);
                c.setUseCaches(false);
                iout = c.getOutputStream();
                // getBytes uses the platform's default charset.
                iout.write(storestr.getBytes());
                iout.flush();
                iout.close();
                br = new BufferedReader(new InputStreamReader(c.getInputStream()));
                responseCode = c.getResponseCode();
            } else {
                URL u = new URL(site);
                HttpURLConnection c =
                    (HttpURLConnection)u.openConnection();
                c.setDoOutput(true);
                c.setDoInput(true);
                c.setUseCaches(false);
                iout = c.getOutputStream();
                iout.write(storestr.getBytes());
                iout.flush();
                iout.close();
                br = new BufferedReader(new InputStreamReader(c.getInputStream()));
                responseCode = c.getResponseCode();
            }
            
            // Only the first reply line is read. A reply with no line gives null, which makes the
            // parse throw and leaves only responseCode in the result.
            storeResStr = br.readLine();
            storeResHash = convertStoreStringToHashtable(storeResStr);
            storeResHash.put("responseCode", responseCode);
        } catch (Exception conExp) {
            logger.info("Problem with store " + conExp);
            storeResHash.put("responseCode", responseCode);
           
        } finally {
            try {
                if (iout != null) {
                    iout.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
       
        return storeResHash;
    }
	  /**
	   * Splits the text on & into pairs and each pair on =, using the first two tokens as key and
	   * value. Example: "RESULT=0&MSG=ok&" gives {RESULT=0, MSG=ok}. Empty tokens are skipped, so
	   * a trailing & does no harm, but a pair without = throws NoSuchElementException and "a=b=c"
	   * keeps only b. A later duplicate key overwrites the earlier one.
	   */
	  public static Hashtable convertStoreStringToHashtable(String str) {
		  Hashtable ht = new Hashtable();
	        StringTokenizer strTkn1 = new StringTokenizer(str,"&");
	        while(strTkn1.hasMoreElements()) {
	            StringTokenizer strTkn2 = new StringTokenizer(strTkn1.nextElement().toString(),"=");
	            ht.put(strTkn2.nextElement().toString(), strTkn2.nextElement().toString());
	        }
	        return ht;
	    }

	/**
	 * Updates the existing LicenseDetails and LicenseDefinition rows after a UDS change. With
	 * licensedetails it rewrites the plan text, UDS_LIMIT as text, MONITORING_MODE, the plan name
	 * and the plan number; with null it leaves them and changes only the next payment date.
	 * Returns "1" on success and "0" when either row is missing or anything throws. LicenseDetails
	 * is updated before LicenseDefinition is checked, so a "0" can follow a completed first write.
	 */
	@Override
	public String updateUDSPaymentDetails(Hashtable licensedetails, int new_uds, long nextpaymentDate, String apikeyid) throws Exception{
		logger.info("Inside Method updateUDSPaymentDetails()");
	    try {
	    	logger.info("Licensedetails alex - " + licensedetails);
            Persistence persistence = (Persistence) BeanUtil.lookup("Persistence");
            SelectQuery sql = new SelectQueryImpl(new Table("LicenseDetails"));
            sql.addSelectColumn(new Column("LicenseDetails", "*"));

            DataObject data = persistence.get(sql);
            boolean set = !data.isEmpty();
            Row rw = null;
            
            // Unlike storeSubscriptionDetails, this method never creates a missing row.
            if(!set){
            	return "0";
            }

            rw = data.getRow("LicenseDetails");
            if(licensedetails!=null) {
                rw.set("LICENSE_DETAILS", licensedetails.toString());
                rw.set("UDS_LIMIT", new_uds+"");
                rw.set("MONITORING_MODE", licensedetails.get("MONITORINGMODE").toString());
            }
            if (set) { 
                data.updateRow(rw);
                persistence.update(data);
            }
           
            persistence = (Persistence) BeanUtil.lookup("Persistence");
            sql = new SelectQueryImpl(new Table("LicenseDefinition"));
            sql.addSelectColumn(new Column("LicenseDefinition", "*"));

            data = persistence.get(sql);
            set = !data.isEmpty();
            rw = null;
            
            if(!set){
            	return "0";
            }
            
            rw = data.getRow("LicenseDefinition");
            if(licensedetails!=null) {
                int licenseno = GeneralUtils.getPlanId(licensedetails.get("PLAN_NAME").toString());
                rw.set("LICENSE_NAME", licensedetails.get("PLAN_NAME").toString());
                rw.set("LICENSE_NUMBER", licenseno);
            }
            // -1 means the next payment date is left unchanged
            if(nextpaymentDate!=-1){
            	rw.set("NEXT_PAYMENT_DATE", nextpaymentDate);
            }            
            if (set) {
                data.updateRow(rw);
                persistence.update(data);
            } 
           

            return "1";

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
	}
	  /**
	   * Joins entries as key=value& in the table's enumeration order, which Hashtable does not
	   * fix. Example: {a=1, b=2} gives "a=1&b=2&" or "b=2&a=1&", and an empty table gives "".
	   * Values go through toString with no escaping.
	   */
	  public static String convertHashtableToStoreString(Hashtable ht) 
	    {
	        Enumeration enumKeys = ht.keys();     
	        String storestr = "";
	        String key = "";
	        while(enumKeys.hasMoreElements())
	        {
	            key = enumKeys.nextElement().toString();
	            storestr = storestr + key+"="+ht.get(key).toString()+"&";
	        }
	        return storestr;
	    }

	/**
	 * Adds today's document count, from local midnight to now through calculateNumberOfDocs, to
	 * the figure getMontntlyMetrics_DOC returns for the current month and year. The
	 * ServiceAPIKeyBean is looked up with apikeyId as a second argument.
	 */
	public long getUsersUDSUsage(String apikeyId) throws Exception{
		logger.info("Inside Method getUsersUDSUsage()");
		Calendar cal = Calendar.getInstance();
		logger.log(Level.INFO , "year is "+ 1);
		// Calendar.MONTH is zero-based, so 1 is added both for the dd-MM-yyyy text and for the
		// monthly lookup. Parsing text that carries no time gives local midnight of today; for
		// example, day 7 with month index 2 becomes "7-3-" followed by the year.
		int month = cal.get(Calendar.MONTH) +1;
		int year = cal.get(Calendar.YEAR);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean",apikeyId);
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");		
		long fromtime = Long.valueOf(sdf.parse(day + "-" + month+ "-" + year).getTime());
		
		long todayusage = sBean.calculateNumberOfDocs(fromtime,System.currentTimeMillis(),-1);
		long usage = sBean.getMontntlyMetrics_DOC(month,year,-1);
		return todayusage + usage;
	}

	

}
