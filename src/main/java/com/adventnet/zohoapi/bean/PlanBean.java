/*
 * Declares the subscription and payment contract: reading plan and subscription details, recording
 * subscriptions and money transactions, adding and removing scheduler jobs, querying, charging or
 * cancelling a payment profile by profileId, and editing license details and monitoring mode. It
 * holds no state. 20 of its 29 methods return a raw Hashtable or a String, so callers must know
 * the keys and formats each implementation uses.
 */
package com.adventnet.zohoapi.bean;

import com.adventnet.persistence.Row;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Properties;

public interface PlanBean {

	abstract Hashtable getsubScriptionDetails() throws Exception;

	abstract Hashtable getPlanUsedByUser();

	abstract String addMoneyTransactionSchedule(Hashtable plan, Calendar cal, Properties getProps, double planMoney, int subPeriod, int schdtype,
			long apikeyid);

	/**
	 * totalAmount is a primitive double, but the open, closed and payment dates are
	 * boxed Longs. Those may be null and must be checked before unboxing.
	 */
	abstract String storeSubscriptionDetails(double totalAmount, Long openDate, Long closedDate, Long nextpaymentDate, Long lastpaymentDate,
			Hashtable licensedetails, String profileId, int status, int subPeriod, long apikeyid) throws Exception;

	abstract String storeTransactionDetails(Properties getProps, double planMoney, Hashtable plandetails, long timeinmillis) throws Exception;

	abstract Hashtable connectStore(Properties paymentDetails);

	/**
	 * Returns a persistence Row, while removeSchedular takes a boxed Long instance id, so removing
	 * a job needs that id rather than this Row.
	 */
	abstract Row addSchedular(Calendar calendar, String jobName);

	abstract String getProfileId();

	abstract String getUdsLimit();

	abstract String getPlanName();

	abstract Hashtable updateLicenseTextInNewPlan(Hashtable details);

	abstract void addSchedularToCalculateUsedBandWidth();

	/**
	 * startdate is a String here, while updatePayment and updateUDSPaymentDetails take their dates
	 * as long values.
	 */
	abstract Hashtable updateMoneyForThismonthTransaction(String profileId, double money, String planname, String startdate, boolean initialamount);

	abstract Hashtable enquireTransactionStatus(String profileId);

	abstract void addSchedularForNormalUser();

	abstract Hashtable getExactPayDate(String profileId);

	abstract void removeSchedular(Long instanceId);

	abstract Hashtable cancelTransaction(String profileId);

	abstract void updateNextPaymentDate();

	abstract Hashtable getInvoice(String profileId);

	abstract int getSubscriptionPeriod();

	/**
	 * status is a String here but an int in storeSubscriptionDetails.
	 */
	abstract String updateChangedPlanDetails(Hashtable plan, Properties getProps, String status, Calendar cancal, int subPeriod, long apikeyid);

	/**
	 * apikeyid is a String here but a long in every other method of this interface that takes one.
	 */
	abstract String updateUDSPaymentDetails(Hashtable licensedetails, int new_uds, long nextpaymentDate, String apikeyid) throws Exception;

	abstract String dataMigrationInLicenseDetails(int udslimit, long pdate, long npdate, int monitoringmode, String licensetext) throws Exception;

	abstract String addMoneyTransaction(Hashtable plan, Calendar cal, Properties getProps, String action, double planMoney, int subPeriod, long apikeyid)
			throws Exception;

	abstract Hashtable connectNewStore(Hashtable paymentDetails);

	abstract void updatePayment(long pdate, long npdate);

	abstract void changeMonitoringMode(int monitoring_mode);

	abstract void removeExtraAddonFromLicenseDetails();
}
