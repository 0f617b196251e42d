/*
 * Sends a newly issued key's registration details to outside HTTP endpoints on a background
 * thread. run posts the same six form fields to each URL in the comma-separated apiserviceurl
 * property, then calls insertAPILeadIntoCRM, which builds an XML lead from the user's details and
 * posts it to the crmurl endpoint. run shuts down the executor passed to the constructor, both
 * when it finishes and when it catches an exception, so each instance suits being the one task of
 * its own executor.
 */
package com.adventnet.zohoapi.services;

import com.adventnet.zohoapi.util.WOHTTPClient;
import com.adventnet.zohoapi.util.ZohoAPIConstants;

import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class KeyGenRunnable implements Runnable {

    Logger logger = Logger.getLogger(KeyGenRunnable.class.getName());
    ExecutorService regServices = null;
    /**
     * Defaults are empty strings, but the constructor overwrites every field with whatever the
     * caller passes, null included.
     */
    String loginName = "", email = "", usageStr = "", compname = "", desc = "", apikey = "";

    public KeyGenRunnable(String loginName, String email, String usageStr, String compname, String desc, String apikey , ExecutorService otherservReg) {
        this.loginName = loginName;
        this.email = email;
        this.usageStr = usageStr;
        this.compname = compname;
        this.desc = desc;
        this.apikey = apikey;

        this.regServices = otherservReg;
    }

    @Override
    public void run() {
        try {
            // Locks on this instance, so only concurrent runs of the same object are serialized;
            // separate instances do not contend.
            synchronized (this) {
                // Parallel arrays: the name at each index is sent with the value at the same
                // index, so reorder both together.
                String[] names = {"username", "emailid", "usage", "company", "description", "apikey"};
                String[] values = {loginName, email, usageStr, compname, desc, apikey};
                logger.info("Other Service Registration Starts..");
                WOHTTPClient wo = new WOHTTPClient();
                // Each comma-separated entry becomes one post, so "a,b" sends the form twice; a
                // missing property makes split throw, which lands in the catch below.
                String services[] = ZohoAPIConstants.ApiInfoProperty.getProperty("apiserviceurl").split(",");
                boolean crmregister = false;
                if (services != null) {
                    logger.info("APIKey Info on Other Service Registration Started..");
                    for (String service : services) {
                        // Responses are discarded; an exception from any post ends the loop and
                        // skips the lead post.
                        wo.formpost(service, names, values);
                    }
                }

                //--------Register api key into CRM whether paying or free user----//
                insertAPILeadIntoCRM(loginName, email, usageStr, compname, desc);

                logger.info("APIKey Info on CRM & Other Service Registration Ended..");
                // Called from inside the executor's own task; shutdown lets this task finish and
                // frees the worker thread afterward.
                regServices.shutdown();
                logger.info("Is Current ExecutorService's Shutdown? :" + regServices.isShutdown());

            } //synchronized
        } catch (Exception e) {
            e.printStackTrace();
            // Shuts down on failure too, so the executor's thread does not outlive the failed
            // task.
            regServices.shutdown();
        }


    }

    public void insertAPILeadIntoCRM(String loginName, String email, String usageStr, String compname, String desc) throws Exception {
        logger.info("CRM Service Registration Started.. ");

        String apikey = ZohoAPIConstants.ApiInfoProperty.getProperty("crmapikey");
        String loginNameForCrm = ZohoAPIConstants.ApiInfoProperty.getProperty("crmloginname");
        // A null argument comes back null from escapeXml and is concatenated as the text "null".
        String xmlData = "<Leads><row no='1'><fieldlabel value='Last Name'>" + escapeXml(loginName) + "</fieldlabel><fieldlabel value='Email'>" + escapeXml(email) + "</fieldlabel><fieldlabel value='Usage'>" + escapeXml(usageStr) + "</fieldlabel><fieldlabel value='Company'>" + escapeXml(compname) + "</fieldlabel><fieldlabel value='How do you use Zoho API?'>" + escapeXml(desc) + "</fieldlabel></row></Leads>";
        String targetURL = ZohoAPIConstants.ApiInfoProperty.getProperty("crmurl");

        String[] names = {"apikey", "loginName", "xmlData"};
        String[] values = {apikey, loginNameForCrm, xmlData};

        WOHTTPClient wo = new WOHTTPClient();
        // The response bytes are decoded with the platform default charset only for logging.
        byte[] data = wo.formpost(targetURL, names, values);
        logger.log(Level.INFO, "Response from CRM service" + new String(data));
    }

    // Escapes user-supplied text so it cannot alter the structure of the lead XML
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // The ampersand is replaced first so the entities added afterward are not escaped again;
        // "<" becomes "&lt;", not "&amp;lt;".
        return value.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("'", "&apos;")
                .replace("\"", "&quot;");
    }
}
