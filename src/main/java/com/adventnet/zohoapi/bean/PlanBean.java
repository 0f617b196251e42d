package com.adventnet.zohoapi.bean;

import com.adventnet.persistence.Row;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Plan, subscription and payment operations. Only some methods declare Exception; the rest cannot
 * raise checked exceptions, so their implementations must deal with failures internally.
 */
public interface PlanBean {

	abstract Hashtable getsubScriptionDetails() throws Exception;

	abstract Hashtable getPlanUsedByUser();

	abstract String addMoneyTransactionSchedule(Hashtable creditCardDetails, Calendar calendar, Properties paymentDetails, double usedMoney, int noOfMonths, int periodOfPlan,
			long zapikey);

	/**
	 * sale_amount is a primitive double, but the paid amount, payment times and next amount are
	 * boxed Longs. Those may be null and must be checked before unboxing.
	 */
	abstract String storeSubscriptionDetails(double sale_amount, Long total_payed_amount, Long next_payment_time, Long last_payment_time, Long next_payment_amount,
			Hashtable profileDetails, String transactionId, int noOfUser, int periodOfPlan, long zapiKey) throws Exception;

	abstract String storeTransactionDetails(Properties paymentDetails, double amountPayed, Hashtable profileDetails, long zapiKey) throws Exception;

	abstract Hashtable connectStore(Properties paymentDetails);

	abstract Row addSchedular(Calendar calendar, String jobName);

	abstract String getProfileId();

	abstract String getUdsLimit();

	abstract String getPlanName();

	abstract Hashtable updateLicenseTextInNewPlan(Hashtable details);

	abstract void addSchedularToCalculateUsedBandWidth();

	abstract Hashtable updateMoneyForThismonthTransaction(String transactionId, double amountPayed, String dateTime, String profileId, boolean successed);

	abstract Hashtable enquireTransactionStatus(String enquiryId);

	abstract void addSchedularForNormalUser();

	abstract Hashtable getExactPayDate(String date_time);

	abstract void removeSchedular(Long apikeyId);

	abstract Hashtable cancelTransaction(String cancellationIdentifier);

	abstract void updateNextPaymentDate();

	abstract Hashtable getInvoice(String identifier);

	abstract int getSubscriptionPeriod();

	/**
	 * profileId is a Properties object here and in addMoneyTransaction, unlike the String returned
	 * by getProfileId.
	 */
	abstract String updateChangedPlanDetails(Hashtable paymentDetails, Properties profileId, String transactionId, Calendar calendar, int usersCount, long apiKeyId);

	abstract String updateUDSPaymentDetails(Hashtable paymentDetails, int usersCount, long apiKeyId, String transactionId) throws Exception;

	abstract String dataMigrationInLicenseDetails(int uds_limit, long userAPIKeyId, long transactionTime, int noOfUsers, String planName) throws Exception;

	abstract String addMoneyTransaction(Hashtable paymentDetails, Calendar calendar, Properties profileId, String transactionId, double usedMoney, int extraUsers, long zapikey)
			throws Exception;

	abstract Hashtable connectNewStore(Hashtable paymentDetails);

	abstract void updatePayment(long zapikey, long accountSuspendedTime);

	abstract void changeMonitoringMode(int users);

	abstract void removeExtraAddonFromLicenseDetails();
}
