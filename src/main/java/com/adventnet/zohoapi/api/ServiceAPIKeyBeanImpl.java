package com.adventnet.zohoapi.api;

import com.adventnet.collaboration.Collaboration;
import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.fs.StoreManager;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.ReadOnlyPersistence;
import com.adventnet.persistence.Row;
import com.adventnet.zohoapi.bean.PlanBean;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;
import com.adventnet.zohoapi.util.APIDefs;
import com.adventnet.zohoapi.util.GeneralUtils;
import com.adventnet.zohoapi.util.UserUtil;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/** Implementation of ServiceAPIKeyBean.
 */

public class ServiceAPIKeyBeanImpl implements ServiceAPIKeyBean
{
    Logger logger = Logger.getLogger(ServiceAPIKeyBeanImpl.class.getName());

    /** The method always returns an empty string */

    public String getKeyDetails(String apiKey) throws Exception 
    {   
        return "";
    }

    /** @param apikey is the API key string
     *   The method returns ZUID details for client key
     */

    public String getZUIDforAPIKey (String apikey ) throws Exception 
    {
        logger.log(Level.INFO,"Looking up ZUID for API key");
        ReadOnlyPersistence persistence = (ReadOnlyPersistence) BeanUtil.lookup("CachedPersistence","Public");
        SelectQueryImpl sqlIml = new SelectQueryImpl(new Table("APIKey"));
        sqlIml.addSelectColumn(new Column("APIKeyProfile", "*"));
        // Only the current API_KEY is matched, not OLD_API_KEY. The key filter sits in the join
        // criteria of the cached read-only persistence.
        Criteria cri = new Criteria(new Column("APIKey", "API_KEY"), apikey, 0);
        cri = cri.and(new Column("APIKeyProfile", "API_KEY_ID"), new Column("APIKey", "API_KEY_ID"), 0);
        Join shrJoin = new Join("APIKey", "APIKeyProfile", cri, 2);
        sqlIml.addJoin(shrJoin);
        DataObject dObj = persistence.get(sqlIml);
        logger.log(Level.INFO,"DataObject is " + dObj );
        // Returns null rather than "" when nothing matches, unlike getAPIKeyId and
        // getAPIKeyIdFromZUID.
        if (dObj.isEmpty()) {
            return null;
        }
        Row rw = dObj.getFirstRow("APIKeyProfile");
        return (String) rw.get("ZUID");
    }

    /** @param apikeyid is the API key id string
     *   The method returns ZUID details for client key_id
     */

    public String getZUIDforAPIKeyId (String apikeyid ) throws Exception 
    {
        logger.log(Level.INFO,"Api key is "+apikeyid );
        ReadOnlyPersistence persistence = (ReadOnlyPersistence) BeanUtil.lookup("CachedPersistence","Public");
        Criteria cri = new Criteria(new Column("APIKeyProfile", "API_KEY_ID"), apikeyid, 0);
        DataObject dObj = persistence.get("APIKeyProfile", cri);
        if (dObj.isEmpty()) {
            return null;
        }
        Row rw = dObj.getFirstRow("APIKeyProfile");
        return (String) rw.get("ZUID");
    }

    /**
     * @param apikey is the API key string
     * The method returns APIKey-id from API key
     */

    public String getAPIKeyId (String apikey){
        try{
            Persistence persistence = (Persistence)BeanUtil.lookup("Persistence","Public");
            // The input is trimmed before matching and may equal either the current or the old
            // key. A null input throws inside the try and ends as "".
            Criteria c_akey = new Criteria(new Column("APIKey","API_KEY"),apikey.trim(),0 );
            Criteria c_oldakey = new Criteria(new Column("APIKey","OLD_API_KEY"),apikey.trim(),0 );
            Criteria crt1 =c_akey.or(c_oldakey);
            DataObject lDO = persistence.get("APIKey",crt1);
            if(lDO.isEmpty()){
                // "" is the not-found value for both a missing row and any exception.
                return "";
            }
            Row key = lDO.getFirstRow("APIKey");
            return  ((Long)key.get("API_KEY_ID")).toString();
        } catch(Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * @param zuid is the ZUID string
     * The method returns APIKey-id from ZUID
     */

    public String getAPIKeyIdFromZUID (String zuid){
        try{
            Persistence persistence = (Persistence)BeanUtil.lookup("Persistence","Public");
            Criteria crt1 = new Criteria(new Column("APIKeyProfile","ZUID"),zuid,0 );
            DataObject lDO = persistence.get("APIKeyProfile",crt1);
            if(lDO.isEmpty()){
                return "";
            }
            Row key = lDO.getFirstRow("APIKeyProfile");
            return  ((Long)key.get("API_KEY_ID")).toString();
        } catch(Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /** method to add Metrics Data.
     * @param cLque is an object of CuncurrentLinkedQueue which contains datas
     * @throws Exception
     */

    public void addMultipleMetrics (ConcurrentLinkedQueue cLque) throws Exception{
        logger.info("Inside addMultipleMetrics(ConcurrentLinkedQueue cLque)");
        if(cLque != null){
            Iterator queHt = cLque.iterator(); // looping through all the complete queue data
            Hashtable keymetricHt = new Hashtable(); // to store Apikey and apikey data queues
            ConcurrentLinkedQueue keymetriQue = null; // To store each api key related data queue
            Hashtable metricHt = null;
            while(queHt.hasNext()){ // looping through each data on the queue
                metricHt = (Hashtable)queHt.next(); 
                Iterator keyset = metricHt.keySet().iterator(); //looping through each data metrics data on one small data ie one hashtable which is a metric
                while(keyset.hasNext()){
                    String time = (String)keyset.next();
                    // Each queued Hashtable mixes bare time keys with suffixed keys such as
                    // "<time>APIKEY" or "<time>BW". Only the bare time keys drive the grouping,
                    // and every other key must end in one of these suffixes. Otherwise
                    // Long.parseLong throws and the whole call stops before anything is written.
                    if ( time.endsWith("APIKEY") |time.endsWith("OPR")  | time.endsWith("BW") | time.endsWith("OPRTYPE") |time.endsWith("SID")|time.endsWith("DOC_OPR_TYPE")  | time.endsWith("DOC_TYPE") | time.endsWith("AGENT_NAME")){
                        continue;
                    }else{
                        long timel = Long.parseLong(time);
                        String apikey = (String)metricHt.get(time+"APIKEY");
                        // Every bare time key needs a matching "<time>APIKEY" entry. Hashtable
                        // does not accept null keys, so a missing API key makes containsKey throw
                        // NullPointerException.
                        if(keymetricHt.containsKey(apikey)){ // to check if the key is already allocated with an existing queue 
                            keymetriQue = (ConcurrentLinkedQueue)keymetricHt.get(apikey);
                            keymetriQue.add(metricHt);
                            continue;
                        }else{ 
                            keymetriQue = new ConcurrentLinkedQueue(); // if the required queue is not allocated create a new one
                            keymetriQue.add(metricHt);
                            keymetricHt.put(apikey,keymetriQue); 
                        }
                    }
                }
            }
            Iterator keyset = keymetricHt.keySet().iterator();
            while(keyset.hasNext()){
                String apikey = (String)keyset.next();
                // getAPIKeyId returns "" when the key is unknown or the lookup fails. The batch
                // for that key then fails inside addSpecificKeyMetrics.
                String apikeyid = getAPIKeyId(apikey);
                ConcurrentLinkedQueue speciKeyQue = (ConcurrentLinkedQueue)keymetricHt.get(apikey); // getting the ordered queue of data for specific key
                // A failure for one API key is printed and skipped, so the batches for the
                // remaining keys are still written.
                try{
                    addSpecificKeyMetrics(apikeyid,speciKeyQue); 
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        }else{
            logger.info("addMultipleMetrics(ConcurrentLinkedQueue cLque) passed Argument is NULL");
        }
    }

    /** method to add Metrics Data for Specific key.
     * @param apiKeyid is APIKEYId
     * @param cLque is an object of CuncurrentLinkedQueue which contains datas
     * @throws Exception
     */

    public void addSpecificKeyMetrics (String apiKeyid,ConcurrentLinkedQueue cLque)throws Exception{
        logger.info("Inside addSpecificKeyMetrics(String apiKeyid, ConcurrentLinkedQueue cLque)");
        if(apiKeyid != null & cLque != null){
            Iterator queHt = cLque.iterator(); //looping through all the complete queue data
            Hashtable metricHt = null;
            Persistence pers = null;
            // The persistence is looked up by the API key id, so rows land in that key's own data
            // space rather than in "Public".
            pers = (Persistence)BeanUtil.lookup("Persistence",apiKeyid);			
            // All rows for this key go into this one DataObject and are stored by the single add
            // after the loop. If any entry fails to parse, nothing for this key is written.
            DataObject dObj = pers.constructDataObject();
            while(queHt.hasNext()){  // looping through each data on the queue
                metricHt = (Hashtable)queHt.next();   
                Iterator keyset = metricHt.keySet().iterator();//looping through each data metrics data on one small data ie one hashtable which is a metric
                while(keyset.hasNext()){
                    String time = (String)keyset.next();
                    if ( time.endsWith("APIKEY") |time.endsWith("OPR")  | time.endsWith("BW") | time.endsWith("OPRTYPE") |time.endsWith("SID") |time.endsWith("DOC_OPR_TYPE") | time.endsWith("DOC_TYPE") | time.endsWith("AGENT_NAME")){
                        continue;
                    }else{
                        long timel = Long.parseLong(time);
                        // BW, OPR, SID and OPRTYPE are required for every time key. A missing one
                        // reaches parseLong or parseInt as null and throws NumberFormatException.
                        long dataSize=Long.parseLong((String)metricHt.get(time+"BW"));	
                        int operation=Integer.parseInt((String)metricHt.get(time+"OPR"));
                        int serviceid=Integer.parseInt((String)metricHt.get(time+"SID"));
                        int operationtype=Integer.parseInt((String)metricHt.get(time+"OPRTYPE"));
                        // -1 is the sentinel for "no document operation". addMetrics then writes
                        // only the bandwidth row, with no ApiKeyMetrics_DOC row.
                        int docoprtype = -1;
                        String doctype="";
                        String agentname="";
                        // AGENT_NAME, DOC_OPR_TYPE and DOC_TYPE are optional. They keep "" or -1
                        // when absent.
                        if(metricHt.get(time+"AGENT_NAME")!= null){
                            agentname  = (String)metricHt.get(time+"AGENT_NAME");
                        }
                        if(metricHt.get(time+"DOC_OPR_TYPE")!= null){
                            docoprtype=Integer.parseInt((String)metricHt.get(time+"DOC_OPR_TYPE"));
                        }
                        if(metricHt.get(time+"DOC_TYPE")!= null){
                            doctype = (String)metricHt.get(time+"DOC_TYPE"); 
                        }
                        logger.info("special xxx ::: "+docoprtype+" not special ::: "+doctype);
                        String apikey = (String)metricHt.get(time+"APIKEY");
                        dObj = addMetrics(apiKeyid,dataSize,operation,timel,serviceid,operationtype,docoprtype,doctype,agentname,dObj); // to construct a single dataobject for a single key
                    }
                }
            }
            pers.add(dObj); // to add the constructed dataobject to the persistence database
        }else{
            logger.info("addSpecificKeyMetrics(String apiKeyid, ConcurrentLinkedQueue cLque) anyone passed Argument is NULL");
        }
    }

    /** method to construct a dataobject and add all the metrics data to it .
     */

    private DataObject addMetrics(String apiKeyid,long dataSize,int operation,long action_time,int serviceid,int operationtype,int docoprtype,String doctype,String agentname,DataObject dObj)throws Exception
    {
        logger.info("Inside addMetrics(String apiKeyid, long dataSize, int operation, long action_time,int serviceid,int operationtype,int docoprtype,DataObject dObj)");
        // An ApiKeyMetrics_BW row is always added. The ApiKeyMetrics_DOC row is added only when
        // docoprtype is not -1.
        Row rw = new Row("ApiKeyMetrics_BW");
        // apiKeyid must be numeric text. An empty or non-numeric id makes new Long throw
        // NumberFormatException.
        rw.set("API_KEY_ID",new Long(apiKeyid));
        rw.set("DATA_SIZE", dataSize);
        rw.set("API_OPERATION", operation);
        rw.set("ACTION_TIME", action_time);
        rw.set("SERVICE_ID", serviceid);
        rw.set("API_OPERATION_TYPE", operationtype);
        dObj.addRow(rw);
        if(docoprtype!=-1){

            rw = new Row("ApiKeyMetrics_DOC");
            rw.set("API_KEY_ID",new Long(apiKeyid));
            rw.set("API_OPERATION", docoprtype);
            rw.set("ACTION_TIME", action_time);
            rw.set("SERVICE_ID", serviceid);
            rw.set("API_OPERATION_TYPE", operationtype);
            rw.set("AGENT_NAME",agentname);
            rw.set("DOC_TYPE",doctype);
            logger.info("DOC_TEST Row ::"+rw);
            dObj.addRow(rw);
        }
        // This is the same DataObject that was passed in, now holding the added rows. Nothing is
        // stored here; the caller persists it.
        return dObj;
    }

    /**
     * to add Multiple Records of  Metrics 
     * @param ht of MetricId,Metrics Data
     * @throws Exception
     */

    public void addMultipleMetrics (Hashtable ht) throws Exception
    {
        Enumeration enume = ht.keys();
        while (enume.hasMoreElements()){
            String key = (String)enume.nextElement();
            Hashtable value = (Hashtable)ht.get(key);
            logger.info(value+"");
            Enumeration enumkey = value.keys();
            while(enumkey.hasMoreElements()){
                String time = (String)enumkey.nextElement();
                // Unlike the queue variant, keys ending in "APIKEY" are not skipped here, because
                // the API key is the outer table's key. Inner tables must not carry "<time>APIKEY"
                // entries, or new Long fails on them.
                if (time.endsWith("OPR")  | time.endsWith("BW") | time.endsWith("OPRTYPE") |time.endsWith("SID") | time.endsWith("DOC_OPR_TYPE") | time.endsWith("DOC_TYPE") | time.endsWith("AGENT_NAME")){
                    continue;
                }else{
                    long timel = new Long(time).longValue();
                    long dataSize=new Long((String)value.get(time+"BW"));	
                    int operation=Integer.parseInt((String)value.get(time+"OPR"));
                    int serviceid=Integer.parseInt((String)value.get(time+"SID"));
                    int operationtype=Integer.parseInt((String)value.get(time+"OPRTYPE"));
                    int docoprtype = -1;
                    String doctype="";
                    String agentname="";
                    if(value.get(time+"DOC_OPR_TYPE")!= null){
                        docoprtype=Integer.parseInt((String)value.get(time+"DOC_OPR_TYPE"));
                    }
                    if(value.get(time+"AGENT_NAME")!= null){
                        agentname=(String)value.get(time+"AGENT_NAME");
                    }
                    if(value.get(time+"DOC_TYPE")!= null){
                        doctype = (String)value.get(time+"DOC_TYPE");
                    }
                    // The id is resolved again for every time entry, and each entry is stored in
                    // its own write through the public addMetrics.
                    String keyid = getAPIKeyId(key);
                    addMetrics(keyid,dataSize,operation,timel,serviceid,operationtype,docoprtype,doctype,agentname);
                }
            }
        }
    }

    /**
     * to add Metrics 
     * @param apikey,long dataSize,int operation,long action_time
     * @throws Exception
     */

    public void addMetrics(String apiKeyid,long dataSize,int operation,long action_time,int serviceid,int operationtype,int docoprtype,String doctype,String agentname) throws Exception
    {

        try{
            // The key's data space is reserved before its persistence is looked up. A failure here
            // is only printed, and the write below is still attempted.
            Collaboration c=(Collaboration)BeanUtil.lookup("CollaborationBean");
            if(!c.dataSpaceExists(apiKeyid)) 
            { 
                logger.info("DataSpace not exist for ZUID-->"+apiKeyid);
                c.reserveDataSpace(apiKeyid);
            } 

        }catch(Exception e){
            e.printStackTrace();
        }

        logger.info(" apikey id "+apiKeyid +"dataSize " +dataSize+" operationtype"+operationtype+"operation "+operation+"docoprtype "+docoprtype);
        Persistence pers = (Persistence)BeanUtil.lookup("Persistence",apiKeyid);		

        Row rw = new Row("ApiKeyMetrics_BW");
        rw.set("API_KEY_ID",new Long(apiKeyid));
        rw.set("DATA_SIZE", dataSize);
        rw.set("API_OPERATION", operation);
        rw.set("ACTION_TIME", action_time);
        rw.set("SERVICE_ID", serviceid);
        rw.set("API_OPERATION_TYPE", operationtype);

        DataObject dObj = pers.constructDataObject();


        dObj.addRow(rw);
        // The bandwidth row is stored on its own before the document row is built. If the second
        // add fails, the bandwidth row stays stored.
        pers.add(dObj);

        if(docoprtype!=-1){	
            rw = new Row("ApiKeyMetrics_DOC");
            rw.set("API_KEY_ID",new Long(apiKeyid));
            rw.set("API_OPERATION", docoprtype);
            rw.set("ACTION_TIME", action_time);
            rw.set("SERVICE_ID", serviceid);
            rw.set("API_OPERATION_TYPE", operationtype);
            rw.set("AGENT_NAME",agentname);
            rw.set("DOC_TYPE",doctype);
            // A fresh DataObject is built so the bandwidth row already added is not submitted
            // again.
            dObj = pers.constructDataObject();
            dObj.addRow(rw);
            pers.add(dObj);
        }
    }

    /**
     * to Get the API Key Status
     * @param key,apikey String
     * @throws Exception
     */

    public int getKeyStatus(String key) throws Exception 
    {
        int status = APIDefs.ACTIVE;
        Persistence pers = (Persistence) BeanUtil.lookup("Persistence", "Public");
        // Both the current and the previous key are matched, so a caller holding the old key still
        // gets a status during the grace period.
        Criteria c_akey = new Criteria(new Column("APIKey","API_KEY"),key,0 );
        Criteria c_oldakey = new Criteria(new Column("APIKey","OLD_API_KEY"),key,0 );
        Criteria crt = c_akey.or(c_oldakey);
        DataObject dObj = pers.get("APIKey", crt);
        if (dObj.isEmpty()) {
            // -1 means no row matches the given text as either the current key or the old key.
            return -1;
        }
        Row rw = dObj.getFirstRow("APIKey");
        // A null OLD_API_KEY becomes the text "null" through concatenation, so equals below never
        // meets a null.
        String old_apikey = rw.get("OLD_API_KEY")+"";
        if( key.equals(old_apikey) )
        {	//request with old api key, check for grace period
            Date curr_date = new Date(System.currentTimeMillis());
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(Long.parseLong(rw.get("KEY_REGEN_TIME").toString()));
            logger.info("keygentime   :::" + cal.getTime());
            // Grace period for a regenerated key. With KEY_REGEN_TIME at 10:00 on day 1, the old
            // key is accepted until 10:00 on day 8, exclusive, because before() is strict.
            cal.add(Calendar.DATE, 7); //grace period is one week
            logger.info("grace period :::" + cal.getTime());
            if( curr_date.before(cal.getTime()))
            {	//key generated date within 7 days
                status = ((Integer)rw.get("STATUS")).intValue();
            }
            else
            {	//old api key expired 
                logger.info("keygentime expired");
                return -1;
            }
        }
        else
        {	//request with current api key
            status = ((Integer)rw.get("STATUS")).intValue();
        }
        return status;
    }

    /**
     * to validate the API Key
     * @param key,apikey String
     * @throws Exception
     */

    public boolean validateAPIKey (String apikey)throws Exception
    {
        Persistence persistence = (Persistence)BeanUtil.lookup("Persistence","Public");
        // Only the current API_KEY is matched here. An old key is never accepted by this check,
        // unlike getKeyStatus and getAPIKeyId.
        Criteria crt1 = new Criteria(new Column("APIKey","API_KEY"),apikey,0 );
        DataObject lDO = persistence.get("APIKey",crt1);
        if(lDO.isEmpty()){
            return false;
        }
        Iterator itr = lDO.getRows("APIKey");
        while(itr.hasNext())
        {
            Row row = (Row)itr.next();
            int active = ((Integer) row.get("STATUS")).intValue() ;
            // STATUS 2 and 3 count as not active; any other value passes. One passing row is
            // enough when several rows share the key.
            if(active!=APIDefs.INACTIVE && active!=APIDefs.DELETED){
                return true;
            }
        }
        return false;
    }

    /**
     * To getting payment Dates of particular user
     * @throws Exception
     */

    public Hashtable getPaymentDates() throws Exception
    {
        Hashtable dates = new Hashtable();

        Persistence persistence = (Persistence)BeanUtil.lookup("Persistence");
        SelectQueryImpl transqry = new SelectQueryImpl(new Table("LicenseDetails"));
        transqry.addSelectColumn(new Column("LicenseDetails","*"));

        DataObject transObj1 = persistence.get(transqry);

        // An empty LicenseDetails table gives an empty Hashtable, not one with null dates.
        if(!transObj1.isEmpty())
        {
            Row rw = transObj1.getRow("LicenseDetails");
            dates.put("LAST_PAYMENT_DATE", ((Long)rw.get("LAST_PAYMENT_DATE")));
            dates.put("NEXT_PAYMENT_DATE", ((Long)rw.get("NEXT_PAYMENT_DATE")));
        }
        return dates;
    }

    /**
     * To getting Metring Intitial Time
     * @throws Exception
     */

    public long getMetringInitTime() throws Exception
    {
        Persistence persistence = (Persistence)BeanUtil.lookup("Persistence");
        SelectQueryImpl transqry = new SelectQueryImpl(new Table("LicenseDefinition"));
        transqry.addSelectColumn(new Column("LicenseDefinition","*"));

        DataObject transObj1 = persistence.get(transqry);

        if(!transObj1.isEmpty())
        {
            Row rw = transObj1.getRow("LicenseDefinition");
            long curr_meter_inittime = ((Long)rw.get("CUR_METER_INITTIME")).longValue();
            return curr_meter_inittime;
        }

        // 0 stands for "no license row" and cannot be told apart from a stored 0.
        return 0;
    }

    /**
     * To getting LastPayment Date
     * @throws Exception
     */

    public long getLastPaymentDate()throws Exception
    {
        Persistence persistence = (Persistence)BeanUtil.lookup("Persistence");
        SelectQueryImpl transqry = new SelectQueryImpl(new Table("LicenseDefinition"));
        transqry.addSelectColumn(new Column("LicenseDefinition","LAST_PAYMENT_DATE"));

        DataObject transObj1 = persistence.get(transqry);

        if(!transObj1.isEmpty())
        {
            Row rw = transObj1.getRow("LicenseDefinition");
            long lastpaymentdate = ((Long)rw.get("LAST_PAYMENT_DATE")).longValue();
            return lastpaymentdate;
        }

        // 0 is returned when there is no license row.
        return 0;
    }

    /**
     * To get Apikeyid from Metrics
     */

    public long getApikeyIdFromMetrics()
    {
        try{
            Persistence persistence = (Persistence)BeanUtil.lookup("Persistence");
            SelectQueryImpl transqry = new SelectQueryImpl(new Table("LicenseDefinition"));
            transqry.addSelectColumn(new Column("LicenseDefinition","*"));

            DataObject transObj1 = persistence.get(transqry);

            // 0 is returned both when there is no license row and when the lookup fails.
            if(transObj1.isEmpty())
            {
                return 0;
            }
            Row rw = transObj1.getRow("LicenseDefinition");
            long apikeyid = ((Long)rw.get("API_KEY_ID")).longValue();
            return apikeyid;
        }catch(Exception e){
            e.printStackTrace();
        }
        return 0;

    }

    /**
     * To getting Allowed Metrics
     */

    public Hashtable getAllowedMetrics(String apikeyid ) throws Exception
    {

        // getZUIDforAPIKeyId returns null when no profile row exists. indexOf then throws
        // NullPointerException, so a profile row must exist for this id.
        String ZUID = getZUIDforAPIKeyId(apikeyid);
        logger.log(Level.INFO, "Zuid is =" + ZUID);
        Hashtable ht = new Hashtable();
        Hashtable dates = getPaymentDates();
        String email="";
        // A ZUID containing "::" is a profile stored as "Username=...::Emailid=...", with no
        // account behind it. Such keys get the free plan and an email parsed from the profile
        // text.
        if(ZUID.indexOf("::") == -1){
            PlanBean pBean = (PlanBean) BeanUtil.lookup("PlanBean");
            email = UserUtil.getEmailIdForZUID(ZUID);
            ht = pBean.getPlanUsedByUser(); 
            // LicenseDetails must have a row. An empty table leaves dates without these entries,
            // and toString() on the null throws NullPointerException.
            ht.put("LAST_PAYMENT_DATE", new Long(dates.get("LAST_PAYMENT_DATE").toString()));
            ht.put("NEXT_PAYMENT_DATE", new Long(dates.get("NEXT_PAYMENT_DATE").toString()));
            logger.info("getAllowedMetrics() from planBeanImpl -" + ht);
            if(email!=null)
            {
                ht.put("EMAIL_ID",email);
            }
            return ht;
        }
        // The shared freeplan table is cloned so the puts below do not change it for other
        // callers.
        ht = (Hashtable)APIDefs.freeplan.clone();
        ht.put("LAST_PAYMENT_DATE", new Long(dates.get("LAST_PAYMENT_DATE").toString()));
        ht.put("NEXT_PAYMENT_DATE", new Long(dates.get("NEXT_PAYMENT_DATE").toString()));	
        email = getEmailIdFromAPIKeyProfile(apikeyid);
        if(email!=null)
        {
            ht.put("EMAIL_ID",email);
        }
        logger.info("getAllowedMetrics() -" + ht);
        return ht;
    }

    public String getEmailIdFromAPIKeyProfile(String apikeyid){
        try{	
            Persistence persistence = (Persistence)BeanUtil.lookup("Persistence","Public");
            Criteria crt1 = new Criteria(new Column("APIKeyProfile","API_KEY_ID"),apikeyid,0 );
            DataObject lDO = persistence.get("APIKeyProfile",crt1);
            if(lDO.isEmpty()){
                // "" is returned both when no profile row exists and when the lookup fails.
                return "";
            }
            Row key = lDO.getFirstRow("APIKeyProfile");
            String zuid = key.get("ZUID").toString();
            return zuid.substring(zuid.indexOf("Emailid=")+"Emailid=".length(), zuid.length());
        }catch(Exception e){
            e.printStackTrace(); 
        }
        return "";
    }

    /**
     * To calculating Used Datapsace
     *
     * @param dt - date for which downloaded data size should be calculated
     * @param opr - operation for which data size should be calculated
     * @return total data size downloaded for particular date and operation
     * @throws Exception
     */

    public long calculateUsedSpace(java.sql.Date dt,int opr)  throws Exception
    {
        SelectQueryImpl sqlIml = new SelectQueryImpl(new Table("DailyMetrics_BW"));
        sqlIml.addSelectColumn(new Column("DailyMetrics_BW", "DATA_SIZE"));
        Criteria cri = new Criteria(new Column("DailyMetrics_BW", "DATE"), dt, 0);
        cri = cri.and(new Criteria(new Column("DailyMetrics_BW", "API_OPERATION"), opr, 0));
        sqlIml.setCriteria(cri);

        Persistence per = (Persistence)BeanUtil.lookup("Persistence");
        DataObject dboj = per.get(sqlIml);
        logger.info("Data Object is "+ dboj);
        // updateDailyMetrics_BandWidth keeps one row per date and operation, so the first matching
        // row holds that day's stored total. 0 means no row.
        if(!dboj.isEmpty())
        {	
            Row rw = dboj.getFirstRow("DailyMetrics_BW");
            return ((Long)rw.get("DATA_SIZE")).longValue();
        }
        return 0;
    }

    /**
     * To get Montly Metrics_BW
     * @param month - month - month for which data size should be calculated
     * @param year - year  - year for which data size should be calculated
     * @param opr - operation for which data size should be calculated
     * @return total data size downloaded for particular month
     *
     */

    public long getMontntlyMetrics_BW(int month,int year,int opr)
    {	
        long sum = 0;
        Connection con = null;
        DataSet dataSet = null;
        try {
            SelectQueryImpl sql = new SelectQueryImpl(new Table("MonthlyMetrics_BW"));
            sql.addSelectColumn(new Column("MonthlyMetrics_BW", "DATA_SIZE").summation());
            Criteria cri = new Criteria(new Column("MonthlyMetrics_BW", "MONTH"), month, 0);
            cri = cri.and(new Criteria(new Column("MonthlyMetrics_BW", "YEAR"), year, 0));
            // opr -1 means all operations are summed.
            if(opr != -1)	
                cri = cri.and(new Criteria(new Column("MonthlyMetrics_BW", "API_OPERATION"), opr, 0));

            sql.setCriteria(cri);
            RelationalAPI api = RelationalAPI.getInstance();
            con = api.getConnection();
            dataSet = api.executeQuery(sql, con);
            logger.log(Level.INFO,"Data set for summation of DATA_SIZE " + dataSet);
            dataSet.next();
            sum = dataSet.getLong(1);

        } catch (Exception e) {
            e.printStackTrace();
            sum=0;
        }
        finally{
            // Each close has its own try, so the connection is still closed when closing the
            // dataset fails.
            if(dataSet!=null)
            {
                try {dataSet.close();}catch(Exception e) { e.printStackTrace();}
            }
            if(con!=null)
            {
                try {con.close();}catch(Exception e) { e.printStackTrace();}
            }
        }
        return sum;
    }

    /**
     * To get Montly Metrics_DOC
     * @param month - month - month for which data size should be calculated
     * @param year - year  - year for which data size should be calculated
     * @param opr - operation for which data size should be calculated
     * @return total data size downloaded for particular month
     *
     */

    public long getMontntlyMetrics_DOC(int month,int year,int opr)
    {
        long sum = 0;
        Connection con = null;
        DataSet dataSet = null;
        try {
            SelectQueryImpl sql = new SelectQueryImpl(new Table("MonthlyMetrics_DOC"));
            sql.addSelectColumn(new Column("MonthlyMetrics_DOC", "TOTAL_DOC_OPR_COUNT").summation());
            Criteria cri = new Criteria(new Column("MonthlyMetrics_DOC", "MONTH"), month, 0);
            cri = cri.and(new Criteria(new Column("MonthlyMetrics_DOC", "YEAR"), year, 0));
            if(opr != -1)	
                cri = cri.and(new Criteria(new Column("MonthlyMetrics_DOC", "API_OPERATION"), opr, 0));

            sql.setCriteria(cri);
            RelationalAPI api = RelationalAPI.getInstance();
            con = api.getConnection();
            dataSet = api.executeQuery(sql, con);
            logger.log(Level.INFO,"Data set for summation of DATA_SIZE " + dataSet);
            dataSet.next();
            sum = dataSet.getLong(1);

        } catch (Exception e) {
            e.printStackTrace();
            sum=0;
        }
        finally{
            if(dataSet!=null)
            {
                try {dataSet.close();}catch(Exception e) { e.printStackTrace();}
            }	
            if(con!=null)
            {
                try {con.close();}catch(Exception e) { e.printStackTrace();}
            }
        }
        return sum;
    }

    /**
     * To get Daily Metrics_DOC
     * @param fromdate - fromdate - date range from when document count  should be calculated
     * @param todate  - todate - date range  till when  document count should be calculated
     * @param opr - operation for which data size should be calculated
     * @return total document count downloaded/uploaded for particular date
     *
     */

    public long getDailyMetrics_DOC(long fromdate,long todate, int opr) throws Exception
    {  
        long sum = 0;
        Connection con = null;
        DataSet dataSet = null;
        try {
            SelectQueryImpl sql = new SelectQueryImpl(new Table("DailyMetrics_DOC"));
            sql.addSelectColumn(new Column("DailyMetrics_DOC", "TOTAL_DOC_OPR_COUNT").summation());
            Date date = new Date();
            // The epoch-millisecond bounds are turned into java.sql.Date values so they compare
            // with the DATE column.
            java.sql.Date[] date1 ={new java.sql.Date(fromdate),new java.sql.Date(todate)};     

            Criteria cri = new Criteria(new Column("DailyMetrics_DOC", "DATE"), date1, 14);
            if(opr != -1)
                cri = cri.and(new Criteria(new Column("DailyMetrics_DOC", "API_OPERATION"), opr, 0));

            sql.setCriteria(cri);
            RelationalAPI api = RelationalAPI.getInstance();
            con = api.getConnection();
            dataSet = api.executeQuery(sql, con);
            logger.log(Level.INFO,"Data set for summation of DATA_SIZE " + dataSet);
            dataSet.next();
            sum = dataSet.getLong(1);

        } catch (Exception e) {
            e.printStackTrace();
            sum = 0;
            throw e;
        }
        finally{
            if(dataSet!=null)
            {
                try {dataSet.close();}catch(Exception e) { e.printStackTrace();}	
            }
            if(con!=null)
            {
                try {con.close();}catch(Exception e) { e.printStackTrace();}
            }
        }

        return sum;
    }

    /**
     * To get Daily Metrics_BW
     *
     * @param fromdate - fromdate - date range from when document count  should be calculated
     * @param todate  - todate - date range  till when  document count should be calculated
     * @param opr - operation for which data size should be calculated
     * @return total document data size downloaded/uploaded for particular date
     *
     */

    public long getDailyMetrics_BW(long fromdate,long todate, int opr) throws Exception
    {
        long sum = 0;
        Connection con = null;
        DataSet dataSet = null;
        try {
            SelectQueryImpl sql = new SelectQueryImpl(new Table("DailyMetrics_BW"));
            sql.addSelectColumn(new Column("DailyMetrics_BW", "DATA_SIZE").summation());

            // The bounds are converted to java.sql.Date to match the DATE column. opr -1 below
            // sums all operations.
            java.sql.Date[] date ={new java.sql.Date(fromdate),new java.sql.Date(todate)};


            Criteria cri = new Criteria(new Column("DailyMetrics_BW", "DATE"), date, 14);
            if(opr != -1)
                cri = cri.and(new Criteria(new Column("DailyMetrics_BW", "API_OPERATION"), opr, 0));
            sql.setCriteria(cri);
            RelationalAPI api = RelationalAPI.getInstance();
            con = api.getConnection();
            dataSet = api.executeQuery(sql, con);
            logger.log(Level.INFO,"Data set for summation of DATA_SIZE " + dataSet);
            dataSet.next();
            sum = dataSet.getLong(1);
        } catch (Exception e) {
            e.printStackTrace();
            sum = 0;
            throw e;
        }
        finally{
            if(dataSet!=null)
            {
                try {dataSet.close();}catch(Exception e) { e.printStackTrace();}	
            }
            if(con!=null)
            {
                try {con.close();}catch(Exception e) { e.printStackTrace();}
            }
        }
        return sum;
    }

    /**
     * To Calculate InBound Spac
     *
     * @param fromtime - fromtime - time range from when downloaded data size should be calculated
     * @param totime  - totime - time range  till when  downloaded data size should be calculated
     * @return inbound data size for a particular time range
     * @throws Exception
     */

    public long calculateInBoundSpace(long fromtime ,long totime ) throws Exception
    {
        long sum = 0;
        Connection con = null;
        DataSet dataSet = null;
        try {
            SelectQueryImpl sqlIml = new SelectQueryImpl(new Table("ApiKeyMetrics_BW"));
            sqlIml.addSelectColumn(new Column("ApiKeyMetrics_BW", "DATA_SIZE").summation());
            Persistence persistence = (Persistence)BeanUtil.lookup("Persistence");
            long[] timearray ={fromtime,totime};
            Criteria crt1 = new Criteria(new Column("ApiKeyMetrics_BW","ACTION_TIME"),timearray, 14);
            // Inbound bandwidth is counted as API_OPERATION 0 within the ACTION_TIME range.
            crt1 = crt1.and(new Criteria(new Column("ApiKeyMetrics_BW","API_OPERATION"),APIDefs.INBOUND, 0));
            sqlIml.setCriteria(crt1);
            Persistence per = (Persistence)BeanUtil.lookup("Persistence");
            RelationalAPI api = RelationalAPI.getInstance();
            con = api.getConnection();
            dataSet = api.executeQuery(sqlIml, con);
            logger.log(Level.INFO,"Data set for summation of DATA_SIZE " + dataSet);
            dataSet.next();
            sum = dataSet.getLong(1);

        } catch (Exception e) {
            e.printStackTrace();
            sum = 0;
            throw e;
        }
        finally{
            if(dataSet!=null)
            {
                try {dataSet.close();}catch(Exception e) { e.printStackTrace();}
            }	
            if(con!=null)
            {
                try {con.close();}catch(Exception e) { e.printStackTrace();}
            }
        }
        return sum;
    }

    /**
     * To Calculate OutBound Spac
     * @param fromtime - fromtime - time range from when downloaded data size should be calculated
     * @param totime  - totime - time range  till when  downloaded data size should be calculated
     * @return outbound data size for a particular time range
     * @throws Exception
     */

    public long calculateOutBoundSpace(long fromtime ,long totime ) throws Exception
    {
        long sum = 0;
        Connection con = null;
        DataSet dataSet = null;
        try {
            SelectQueryImpl sqlIml = new SelectQueryImpl(new Table("ApiKeyMetrics_BW"));
            sqlIml.addSelectColumn(new Column("ApiKeyMetrics_BW", "DATA_SIZE").summation());
            Persistence persistence = (Persistence)BeanUtil.lookup("Persistence");
            long[] timearray = {fromtime,totime};
            Criteria crt1 = new Criteria(new Column("ApiKeyMetrics_BW","ACTION_TIME"),timearray, 14);
            // Outbound bandwidth is counted as API_OPERATION 1 within the ACTION_TIME range.
            crt1 = crt1.and(new Criteria(new Column("ApiKeyMetrics_BW","API_OPERATION"),APIDefs.OUTBOUND, 0));
            sqlIml.setCriteria(crt1);
            Persistence per = (Persistence)BeanUtil.lookup("Persistence");
            RelationalAPI api = RelationalAPI.getInstance();
            con = api.getConnection();
            dataSet = api.executeQuery(sqlIml, con);
            logger.log(Level.INFO,"Data set for summation of DATA_SIZE " + dataSet);
            dataSet.next();
            sum = dataSet.getLong(1);

        } catch (Exception e) {
            e.printStackTrace();
            sum = 0;
            throw e;
        }
        finally{
            if(dataSet!=null)
            {
                try {dataSet.close();}catch(Exception e) { e.printStackTrace();}
            }		
            if(con!=null)
            {
                try {con.close();}catch(Exception e) { e.printStackTrace();}
            }
        }
        return sum;
    }

    /**
     * To Calculate Number of Docs
     * @param fromtime - fromtime - time range from when downloaded data size should be calculated
     * @param totime  - totime - time range  till when  downloaded data size should be calculated
     * @param opr - operation for which data size should be calculated
     * @return document count for a particular time range
     * @throws Exception
     */

    public long calculateNumberOfDocs(long fromtime ,long totime, int opr ) throws Exception
    {
        long sum = 0;
        Connection con = null;
        DataSet dataSet = null;
        try {
            SelectQueryImpl sqlIml = new SelectQueryImpl(new Table("ApiKeyMetrics_DOC"));
            // Each ApiKeyMetrics_DOC row counts as one document operation; DATA_SIZE plays no
            // part.
            sqlIml.addSelectColumn(new Column("ApiKeyMetrics_DOC", "ACTION_TIME").count());
            long[] timearray = {fromtime,totime};
            Criteria crt1 = new Criteria(new Column("ApiKeyMetrics_DOC","ACTION_TIME"),timearray, 14);
            if(opr != -1)
                crt1 = crt1.and(new Criteria(new Column("ApiKeyMetrics_DOC","API_OPERATION"),opr, 0));

            sqlIml.setCriteria(crt1);
            RelationalAPI api = RelationalAPI.getInstance();
            con = api.getConnection();
            dataSet = api.executeQuery(sqlIml, con);
            logger.log(Level.INFO,"Data set for summation of DATA_SIZE " + dataSet);
            dataSet.next();
            sum = dataSet.getLong(1);
        } catch (Exception e) {
            e.printStackTrace();
            sum = 0;
            throw e;
        }
        finally{
            if(dataSet!=null)
            {
                try {dataSet.close();}catch(Exception e) { e.printStackTrace();}
            }	
            if(con!=null)
            {
                try {con.close();}catch(Exception e) { e.printStackTrace();}
            }
        }
        return sum;
    }

    /**
     * To get Update the Daily Metrics_DOC
     * @param apikeyid - Api_key_id
     * @param noofdoc - no_of_documents uploaded/downloaded
     * @param dt  - Date ofr  which records should be updated
     * @param opr - operation for which data size should be calculated
     * @return no_of_docs in daily metrics table
     * @throws Exception
     */

    public long updateDailyMetrics_DocsCount(String apikeyid,long noofdoc,java.sql.Date dt, int opr  ) throws Exception
    {

        SelectQueryImpl sqlIml = new SelectQueryImpl(new Table("DailyMetrics_DOC"));
        sqlIml.addSelectColumn(new Column("DailyMetrics_DOC", "*"));
        Criteria crit = new Criteria(new Column("DailyMetrics_DOC", "DATE"), dt,0);
        crit = crit.and(new Criteria(new Column("DailyMetrics_DOC", "API_OPERATION"), opr,0));
        sqlIml.setCriteria(crit);
        Persistence pers = (Persistence)BeanUtil.lookup("Persistence");
        DataObject dataObj = pers.get(sqlIml);	
        // DailyMetrics_DOC is matched on DATE and API_OPERATION only. API_KEY_ID is written on
        // insert but never used to find the row, so there is one row per date and operation.
        if(dataObj.isEmpty())
        {	
            Row rw = new Row("DailyMetrics_DOC");
            rw.set("API_KEY_ID",apikeyid);
            rw.set("DATE",dt); 
            rw.set("TOTAL_DOC_OPR_COUNT",noofdoc);
            rw.set("API_OPERATION", opr );

            DataObject dObj = pers.constructDataObject();
            dObj.addRow(rw);
            pers.add(dObj);
        }
        else
        {
            Row rws = dataObj.getFirstRow("DailyMetrics_DOC");
            // This is a read-then-write of the stored count, not an atomic increment in the
            // database. noofdoc stays the increment, which is what the month gains too.
            rws.set("TOTAL_DOC_OPR_COUNT", noofdoc + ((Long)rws.get("TOTAL_DOC_OPR_COUNT")).longValue());
            dataObj.updateRow(rws);
            pers.update(dataObj);
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        // Calendar.MONTH is zero-based, so January is stored as MONTH 1. The month and year follow
        // the default time zone.
        int month= cal.get(Calendar.MONTH) + 1;
        int year= cal.get(Calendar.YEAR);
        SelectQueryImpl sql = new SelectQueryImpl(new Table("MonthlyMetrics_DOC"));
        sql.addSelectColumn(new Column("MonthlyMetrics_DOC","*"));
        Criteria cri = new Criteria(new Column("MonthlyMetrics_DOC","MONTH"),month,0);
        cri = cri.and(new Criteria(new Column("MonthlyMetrics_DOC","YEAR"),year, 0));
        cri =   cri.and(new Criteria(new Column("MonthlyMetrics_DOC","API_OPERATION"),opr,0));

        sql.setCriteria(cri);

        Persistence persis = (Persistence) BeanUtil.lookup("Persistence");
        DataObject obj  = persis.get(sql);

        pers = (Persistence)BeanUtil.lookup("Persistence");

        if(obj.isEmpty())
        {
            Row rw = new Row("MonthlyMetrics_DOC");
            rw.set("API_KEY_ID",apikeyid);
            rw.set("MONTH",month); 
            rw.set("YEAR",year);
            rw.set("TOTAL_DOC_OPR_COUNT",noofdoc);
            rw.set("API_OPERATION", opr );

            DataObject dobj = pers.constructDataObject();
            dobj.addRow(rw);
            pers.add(dobj);
        }
        else
        {
            Row rw = obj.getFirstRow("MonthlyMetrics_DOC");
            noofdoc = noofdoc + ((Long)rw.get("TOTAL_DOC_OPR_COUNT")).longValue();
            rw.set("TOTAL_DOC_OPR_COUNT", noofdoc);
            obj.updateRow(rw);
            pers.update(obj);
        }

        // Returns the value just written to the monthly row, not the daily count.
        return noofdoc;

    }

    /**
     * To get the Monthly Metrics_DOC
     * @param opr - operation for which data size should be calculated
     * @param month - month -  date  for  Records
     * @param year - year -  date  for  Records
     * @return no_of_docs in monthly metrics table
     * @throws Exception
     */

    public long getDocumentCountForMonth(int opr, int month  , int year ) throws Exception
    {

        SelectQueryImpl sqlIml = new SelectQueryImpl(new Table("MonthlyMetrics_DOC"));
        sqlIml.addSelectColumn(new Column("MonthlyMetrics_DOC", "*"));
        Criteria cri = new Criteria(new Column("MonthlyMetrics_DOC", "MONTH"), month, 0);
        cri = cri.and(new Criteria(new Column("MonthlyMetrics_DOC", "YEAR"), year, 0));
        if(opr != -1)		
            cri = cri.and(new Criteria(new Column("MonthlyMetrics_DOC", "API_OPERATION"), opr, 0));
        sqlIml.setCriteria(cri);
        Persistence per = (Persistence)BeanUtil.lookup("Persistence");
        DataObject dboj = per.get(sqlIml);
        if(!dboj.isEmpty())
        {	Row rw = dboj.getFirstRow("MonthlyMetrics_DOC");
            return ((Long)rw.get("TOTAL_DOC_OPR_COUNT")).longValue();
        }
        // -1, not 0, means no monthly row exists, so callers can tell "no data" from a zero count.
        // With opr -1 the first row of any operation is read.
        return -1;
    }

    /**
     * To get Data used for particular Month
     * @param opr - operation for which data size should be calculated
     * @param month - month - month for which data size should be calculated
     * @param year  - year  - year for which data size should be calculated
     * @return DATA_SIZE Used for particular Month
     * @throws Exception
     */

    public long getUsedSpaceForMonth(int opr, int month  , int year ) throws Exception
    {
        SelectQueryImpl sqlIml = new SelectQueryImpl(new Table("MonthlyMetrics_BW"));
        sqlIml.addSelectColumn(new Column("MonthlyMetrics_BW", "*"));

        Criteria cri = new Criteria(new Column("MonthlyMetrics_BW", "MONTH"), month, 0);
        cri = cri.and(new Criteria(new Column("MonthlyMetrics_BW", "YEAR"), year, 0));
        if(opr != -1)
            cri = cri.and(new Criteria(new Column("MonthlyMetrics_BW", "API_OPERATION"), opr, 0));

        sqlIml.setCriteria(cri);
        Persistence pers = (Persistence)BeanUtil.lookup("Persistence");
        DataObject dObj = pers.get(sqlIml);
        if(!dObj.isEmpty())
        {
            Row rw = dObj.getFirstRow("MonthlyMetrics_BW");
            return ((Long)rw.get("DATA_SIZE")).longValue();
        }

        // -1 means no monthly row. With opr -1 only the first matching row's DATA_SIZE is
        // returned.
        return -1;	
    }

    /**
     * To update the DailyMetrics_BW
     * @param apikeyid - Api_key_id
     * @param dataSize - datasize downloaded/uploaded 
     * @param dt  - Date ofr  which records should be updated
     * @param opr - operation for which data size should be calculated
     * @return Size of Data Used For that Particular Date
     * @throws Exception
     */

    public long updateDailyMetrics_BandWidth(String apikeyid,long dataSize,java.sql.Date dt,int opr ) throws Exception
    {
        SelectQueryImpl sqlIml = new SelectQueryImpl(new Table("DailyMetrics_BW"));
        sqlIml.addSelectColumn(new Column("DailyMetrics_BW", "*"));
        Criteria crit = new Criteria(new Column("DailyMetrics_BW", "DATE"), dt,0);
        crit = crit.and(new Criteria(new Column("DailyMetrics_BW", "API_OPERATION"), opr,0));
        sqlIml.setCriteria(crit);
        Persistence pers = (Persistence)BeanUtil.lookup("Persistence");
        DataObject dataObj = pers.get(sqlIml);	

        // DailyMetrics_BW is matched on DATE and API_OPERATION only, so there is one row per date
        // and operation, whichever key wrote it first.
        if(dataObj.isEmpty())
        {	
            Row rw = new Row("DailyMetrics_BW");
            rw.set("API_KEY_ID",apikeyid);
            rw.set("DATE",dt); 
            rw.set("DATA_SIZE",dataSize);
            rw.set("API_OPERATION", opr );

            DataObject dObj = pers.constructDataObject();
            dObj.addRow(rw);
            pers.add(dObj);
        }
        else
        {
            Row rws = dataObj.getFirstRow("DailyMetrics_BW");
            // dataSize stays the increment, which is what the month gains too.
            rws.set("DATA_SIZE", dataSize + ((Long)rws.get("DATA_SIZE")).longValue());
            dataObj.updateRow(rws);
            pers.update(dataObj);
        }


        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        // Zero-based Calendar.MONTH is shifted so that January is stored as 1.
        int month= cal.get(Calendar.MONTH) + 1;
        int year= cal.get(Calendar.YEAR);
        SelectQueryImpl sql = new SelectQueryImpl(new Table("MonthlyMetrics_BW"));
        sql.addSelectColumn(new Column("MonthlyMetrics_BW","*"));
        Criteria cri = new Criteria(new Column("MonthlyMetrics_BW","MONTH"),month,0);
        cri = cri.and(new Criteria(new Column("MonthlyMetrics_BW","YEAR"),year, 0));
        cri =   cri.and(new Criteria(new Column("MonthlyMetrics_BW","API_OPERATION"),opr,0));

        sql.setCriteria(cri);
        Persistence persis = (Persistence) BeanUtil.lookup("Persistence");
        DataObject obj  = persis.get(sql);
        pers = (Persistence)BeanUtil.lookup("Persistence");
        if(obj.isEmpty())
        {
            Row rw = new Row("MonthlyMetrics_BW");
            rw.set("API_KEY_ID",apikeyid);
            rw.set("MONTH",month); 
            rw.set("YEAR",year);
            rw.set("DATA_SIZE",dataSize);
            rw.set("API_OPERATION", opr );

            DataObject dObj1 = pers.constructDataObject();
            dObj1.addRow(rw);
            pers.add(dObj1);
        }
        else
        {
            Row rw = obj.getFirstRow("MonthlyMetrics_BW");
            dataSize = dataSize + ((Long)rw.get("DATA_SIZE")).longValue();
            rw.set("DATA_SIZE", dataSize);
            obj.updateRow(rw);
            pers.update(obj);
        }

        // Returns the value just written to the monthly bandwidth row.
        return dataSize;
    }


    /**
     * To get the calculated Used Datapsace for Particular time range
     * @param fromtime - fromtime - time range from when downloaded data size should be calculated
     * @param totime  - totime - time range  till when  downloaded data size should be calculated
     * @param opr - operation for which data size should be calculated
     * @return DATA_SIZE used for Particular Time Range for particular Operation
     * @throws Exception
     */

    public long calculateUsedSpace(long fromtime, long totime, int opr) throws Exception
    {
        long sum = 0;
        Connection con = null;
        DataSet dataSet = null;
        try {
            SelectQueryImpl sqlIml = new SelectQueryImpl(new Table("ApiKeyMetrics_BW"));
            long[] timearray = {fromtime, totime};
            // The bounds are raw epoch milliseconds against ACTION_TIME; opr -1 disables the
            // operation filter.
            Criteria crt1 = new Criteria(new Column("ApiKeyMetrics_BW" , "ACTION_TIME"), timearray, 14);
            if(opr != -1)
                crt1 = crt1.and(new Criteria(new Column("ApiKeyMetrics_BW","API_OPERATION"), opr, 0));
            sqlIml.addSelectColumn(new Column("ApiKeyMetrics_BW", "DATA_SIZE").summation());
            Persistence persistence = (Persistence) BeanUtil.lookup("Persistence");
            sqlIml.setCriteria(crt1);
            Persistence per = (Persistence) BeanUtil.lookup("Persistence");
            RelationalAPI api = RelationalAPI.getInstance();
            con = api.getConnection();
            dataSet = api.executeQuery(sqlIml, con);
            logger.log(Level.INFO,"Data set for summation of DATA_SIZE " + dataSet);
            dataSet.next();
            sum = dataSet.getLong(1);

        } catch (Exception e) {
            e.printStackTrace();
            sum = 0;
            throw e;
        }
        finally{
            if(dataSet!=null)
            {
                try {dataSet.close();}catch(Exception e) { e.printStackTrace();}
            }	
            if(con!=null)
            {
                try {con.close();}catch(Exception e) { e.printStackTrace();}
            }
        }
        return sum;	
    }

    /**
     * To gt the calculated UserDocumentSession
     * @param fromtime - fromtime - time range from when downloaded data size should be calculated
     * @param totime  - totime - time range  till when  downloaded data size should be calculated
     * @param opr - operation for which data size should be calculated
     * @return ->  number_of_user_document_session representing user session based on action time for API Operation
     * @throws Exception
     */

    public long countUserDocumentSession(long fromtime, long totime, int opr) throws Exception{
        logger.info("Inside countUserDocumentSession()");
        logger.info("udsfromtime:"+fromtime+"totime:"+totime);
        long udsCount = 0l;
        Connection con = null;
        DataSet dataSet = null;
        try{
            SelectQueryImpl sqlIml = new SelectQueryImpl(new Table("ApiKeyMetrics_DOC"));
            long[] timearray = {fromtime,totime};       
            Criteria crt1 = new Criteria(new Column("ApiKeyMetrics_DOC", "ACTION_TIME"),timearray, 14);
            if(opr != -1)
                crt1 = crt1.and(new Criteria(new Column("ApiKeyMetrics_DOC","API_OPERATION"), opr, 0));

            // Each ApiKeyMetrics_DOC row in the time range counts as one session.
            sqlIml.addSelectColumn(new Column("ApiKeyMetrics_DOC", "API_OPERATION").count());
            sqlIml.setCriteria(crt1);
            logger.info("sqlIml.toString():"+sqlIml.toString());
            RelationalAPI api = RelationalAPI.getInstance();
            con = api.getConnection();
            dataSet = api.executeQuery(sqlIml, con);
            dataSet.next();

            udsCount = dataSet.getLong(1);	            

        }catch(Exception e){
            e.printStackTrace();
            udsCount = 0l;
            throw e;
        }finally{
            if(dataSet!=null)
            {	
                try {dataSet.close();}catch(Exception e) { e.printStackTrace();}
            }
            if(con!=null)
            {
                try {con.close();}catch(Exception e) { e.printStackTrace();}
            }
        }

        return udsCount;
    }

    /**
     * To gt the calculated UserDocumentSession
     * @param fromtime - fromtime - time range from when downloaded data size should be calculated
     * @param totime  - totime - time range  till when  downloaded data size should be calculated
     * @param opr - operation for which data size should be calculated
     * @param serviceId - ServiceId for which UDS should be calculated
     * @return ->  number_of_user_document_session representing user session based on action time for API Operation
     * @throws Exception
     */

    public long countUserDocumentSession(long fromtime, long totime, int opr, int serviceId) throws Exception{
        logger.info("Inside countUserDocumentSession()");
        logger.info("udsfromtime:"+fromtime+"totime:"+totime);
        long udsCount = 0l;
        Connection con = null;
        DataSet dataSet = null;
        try{
            SelectQueryImpl sqlIml = new SelectQueryImpl(new Table("ApiKeyMetrics_DOC"));
            long[] timearray = {fromtime,totime};
            Criteria crt1 = new Criteria(new Column("ApiKeyMetrics_DOC", "ACTION_TIME"),timearray, 14);
            if(opr != -1)
                crt1 = crt1.and(new Criteria(new Column("ApiKeyMetrics_DOC","API_OPERATION"), opr, 0));
            // serviceId -1, like opr -1, disables its filter.
            if(serviceId != -1)                                                               
                crt1 = crt1.and(new Criteria(new Column("ApiKeyMetrics_DOC","SERVICE_ID"),serviceId, 0));

            sqlIml.addSelectColumn(new Column("ApiKeyMetrics_DOC", "API_OPERATION").count());
            sqlIml.setCriteria(crt1);
            logger.info("sqlIml.toString():"+sqlIml.toString());
            RelationalAPI api = RelationalAPI.getInstance();
            con = api.getConnection();
            dataSet = api.executeQuery(sqlIml, con);
            dataSet.next();

            udsCount = dataSet.getLong(1);   

        }catch(Exception e){
            e.printStackTrace();
            udsCount = 0l;
            throw e;
        }finally {
            if(dataSet!=null){
                try{
                    dataSet.close();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            if(con!=null){
                try{
                    con.close();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }

        return udsCount;
    }



    /**
     * To calculating Used Datapsace
     *
     * @param apikeyid - APIkey Id
     * @param length  - Length of data used for the current operation
     * @return true if currentoperation is under BandWidth Limit
     * @throws Exception
     */

    public boolean checkForBandWidthLimit(String apikeyid,int length ) throws Exception
    {
        // The argument is passed on as the key id that getAllowedMetrics expects.
        Hashtable allowedmetric = getAllowedMetrics(apikeyid);
        int size = ((Integer)allowedmetric.get("USEDSPACE")).intValue();
        // Returns false only when USEDSPACE is greater than length; equal or smaller returns true.
        // With USEDSPACE 100, length 50 gives false while 100 and 150 give true. USEDSPACE must be
        // stored as an Integer.
        if(size != length){
            if (size >= length) {
                return false;
            }
        }
        return true;
    }


    /**
     * To Find Excess BandWidth As per the Plan
     * @param usedspace - Total Usage of  data of a particular plan
     * @param allowedlimit  - allowed data 
     * @return excessed data (used-allowed)
     * @throws Exception
     */

    public long getExcededLimit(long usedspace, long allowedlimit ) throws Exception{
        // A zero limit means the plan's ALLOWEDLIMIT, which must be a Long, is used instead.
        if(allowedlimit == 0){
            PlanBean pbean  = (PlanBean) BeanUtil.lookup("PlanBean");
            Hashtable ht = pbean.getPlanUsedByUser();
            allowedlimit = ((Long)ht.get("ALLOWEDLIMIT")).longValue();
        }
        // The result is negative when under the limit. Used 1500 with allowed 1000 gives 500; used
        // 800 gives -200.
        return usedspace - allowedlimit;
    }

    /**
     * To Find Amount that has to be added if th exceeded spc is more
     *
     * @param plan - plan details containing the extra usage amount
     * @param usedspace  - used count to be charged
     * @return amount for the additional usage
     * @throws Exception
     */

    public double CalculateMoneyForAdditionalUsage (Hashtable plan, long usedspace ) throws Exception
    {
        double amount = 0;
        logger.info("plan:::"+plan);
        Hashtable ht = (Hashtable)plan.get("EXTRAUSAGEAMOUNT");
        int no_of_doc = ((Integer)ht.get("DOC")).intValue();
        int usage_amount = ((Integer)ht.get("AMOUNT")).intValue();
        logger.info("no_of_doc:::"+no_of_doc);
        logger.info("usage_amount:::"+usage_amount);
        // One AMOUNT is charged for each full DOC block while more than DOC remain. With DOC 100
        // and AMOUNT 5, 250 gives 10 and 200 gives 5. DOC must be greater than zero, or the loop
        // never ends.
        while(usedspace > no_of_doc){
            amount = amount + usage_amount;
            usedspace = usedspace - no_of_doc;
        }
        return amount;
    }



    /**
     * To Updating the MeteringInitTime to DataBase 
     * @param time - Current Time 
     */

    public void updateInitMetringTime(long time ) {
        try{
            Persistence persistence = (Persistence)BeanUtil.lookup("Persistence");
            SelectQuery sql = new SelectQueryImpl(new Table("LicenseDefinition"));
            sql.addSelectColumn(new Column("LicenseDefinition","*"));
            DataObject data = persistence.get(sql);
            // With no LicenseDefinition row nothing is written, and no error is raised.
            if(!data.isEmpty()){
                Row r = data.getFirstRow("LicenseDefinition");
                r.set("CUR_METER_INITTIME",time);
                data.updateRow(r);
                persistence.update(data);
            }
        } catch(Exception e){
            logger.log(Level.SEVERE,"Exception in updating metring time ");
            e.printStackTrace();
        }
    }

    /**
     * To add Billing Download Details for a particular user in a particular date
     * @param amount -
     * @param plandetails   - 
     * @param rpref - 
     * @param respmsg - 
     * @param resultCode -
     * @param date -
     */

    public void addBillingDetails(double amount,Hashtable plandetails,String rpref , String respmsg,int resultCode ,long date){
        try{
            java.util.Calendar cal = java.util.Calendar.getInstance();
            Persistence pers  = (Persistence) BeanUtil.lookup("Persistence");
            Row rw = new Row("BillingDetails");
            // Month and year are those of the date argument. January is stored as 1.
            if(date!=-1) cal.setTimeInMillis(date);
            rw.set("MONTH",cal.get(Calendar.MONTH)+1);
            rw.set("YEAR",cal.get(Calendar.YEAR)); 
            rw.set("TOTAL_AMOUNT",amount);
            rw.set("PLAN_DETAILS",plandetails.toString());
            // "" for the strings and -1 for the numbers mean "leave this column unset". A null
            // string throws inside the try and nothing is stored.
            if(!rpref.equals("")){
                rw.set("RPREF",rpref);
            }
            if(!respmsg.equals("")){
                rw.set("RESPMESG",respmsg); 
            }
            if(resultCode!=-1){
                rw.set("RESULT_CODE",resultCode);
            }
            if(date!=-1){
                rw.set("PAYMENT_DATE",date);
            }
            DataObject dObj = pers.constructDataObject();
            dObj.addRow(rw);
            pers.add(dObj);
        }catch(Exception e){
            logger.log(Level.SEVERE,"Exception in adding billing details ");
            e.printStackTrace();
        }

    }

    /**
     * To Update Billing Details
     * @param amount    -
     * @param month     -
     * @param year      -
     * @param date      -
     * @param rpref     - 
     * @param respmsg   -
     * @param result_cod -
     * @param plandetails -
     */

    public void updatePaymentDate(String amount,int month,int year,String date,String rpref , String respmsg,int result_cod,Hashtable plandetails){
        try{
            Persistence pers  = (Persistence) BeanUtil.lookup("Persistence");
            // Always inserts a new BillingDetails row; no existing row is changed.
            Row rw = new Row("BillingDetails");
            rw.set("MONTH",month);
            rw.set("YEAR",year); 
            rw.set("TOTAL_AMOUNT",amount);
            rw.set("PLAN_DETAILS",plandetails.toString());

            if(!rpref.equals("")){
                rw.set("RPREF",rpref);
            }
            if(!respmsg.equals("")){
                rw.set("RESPMESG",respmsg); 
            }
            if(result_cod!=-1){
                rw.set("RESULT_CODE",result_cod);
            }
            try{
                // The date must be "yyyy-MM-dd HH:mm:ss" in the default time zone. If parsing
                // fails, the current time is stored instead.
                SimpleDateFormat smd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                java.util.Date d = smd.parse(date);
                rw.set("PAYMENT_DATE",d.getTime());
            }catch(Exception e){
                rw.set("PAYMENT_DATE",System.currentTimeMillis());
            }
            DataObject dObj = pers.constructDataObject();
            dObj.addRow(rw);
            pers.add(dObj);
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * To get Billing Downloaded Details for a particular user in a particular date
     * @param month - 
     * @param year   - 
     * @return(ht)  -
     */

    public Hashtable getBillingDetails(int month ,int year) {

        logger.info("Inside Method getBillingDetails(month, year)");

        Hashtable ht = new Hashtable();
        try  {
            Persistence persistence = (Persistence)BeanUtil.lookup("Persistence");
            SelectQueryImpl sqlIml = new SelectQueryImpl(new Table("LicenseDefinition"));
            sqlIml.addSelectColumn(new Column("LicenseDefinition","*"));
            DataObject data = persistence.get(sqlIml);
            Long lastPayment = new Long(-1);
            if(!data.isEmpty()){
                Row rw = data.getFirstRow("LicenseDefinition");
                ht.put("NEXT_PAYMENT_DATE",rw.get("NEXT_PAYMENT_DATE"));
                ht.put("SUBSCRIPTION_PERIOD",rw.get("SUBSCRIPTION_PERIOD"));
                ht.put("PAYMENT_DATE",rw.get("LAST_PAYMENT_DATE"));							
                lastPayment = (Long) rw.get("LAST_PAYMENT_DATE");
            }

            java.util.Date dt = new java.util.Date(lastPayment);					
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTime(dt);
            // The month and year arguments are replaced by those of LAST_PAYMENT_DATE, so the
            // lookup always follows the last payment.
            month= cal.get(Calendar.MONTH) + 1;
            year  = cal.get(Calendar.YEAR);

            logger.info("month :::: "+month + "year :::: "+year);

            SelectQueryImpl sql = new SelectQueryImpl(new Table("BillingDetails"));
            sql.addSelectColumn(new Column("BillingDetails","*"));
            // Only the first row after the PAYMENT_DATE sort is used, even when several bills fall
            // in that month.
            sql.addSortColumn(new SortColumn(new Column("BillingDetails", "PAYMENT_DATE"),false));
            Criteria crt1 = new Criteria(new Column("BillingDetails", "MONTH"),month , 0);		
            Criteria crt2 = new Criteria(new Column("BillingDetails", "YEAR"),year , 0);	
            crt1 = crt1.and(crt2);	
            sql.setCriteria(crt1);

            DataObject lDO = persistence.get(sql);
            // With no bill, fixed free-partner defaults are returned, with the UDS limits copied
            // from the free plan.
            if(lDO.isEmpty()){
                ht.put("PLAN_NAME","Free Partner");
                ht.put("PRICE","0"); 
                ht.put("SSL",false); 
                ht.put("MAXALLOWEDLIMIT","1073741824");
                ht.put("ALLOWEDLIMIT","1073741824");//1 GB
                ht.put("UDSLIMIT",((Hashtable)APIDefs.freeplan.clone()).get("UDSLIMIT").toString());
                ht.put("MAXUDSLIMIT",((Hashtable)APIDefs.freeplan.clone()).get("MAXUDSLIMIT").toString());
                ht.put("ADD-ON","-");
                return ht;
            }			
            Row key = lDO.getFirstRow("BillingDetails");
            GeneralUtils.convertToHashTable(key.get("PLAN_DETAILS")+"",ht);
            ht.put("TOTAL_AMOUNT",key.get("TOTAL_AMOUNT"));
            ht.put("PAYMENTDATE",key.get("PAYMENT_DATE"));
            ht.put("ALLOWEDLIMIT","2073741824");
            return ht;
        }catch(Exception e){
            e.printStackTrace();
        }
        return ht;	
    }


    /**
     * To get Billing Details for a particular user in a particular date
     *
     */

    public Hashtable getBillingDetails(){

        logger.info("Inside Method getBillingDetails");

        Hashtable ht = new Hashtable();
        try  {
            Persistence persistence = (Persistence)BeanUtil.lookup("Persistence");
            SelectQueryImpl sqlIml = new SelectQueryImpl(new Table("LicenseDefinition"));
            sqlIml.addSelectColumn(new Column("LicenseDefinition","*"));
            DataObject data = persistence.get(sqlIml);
            Long lastPayment = new Long(-1);
            if(!data.isEmpty()){
                Row rw = data.getFirstRow("LicenseDefinition");
                ht.put("NEXT_PAYMENT_DATE",rw.get("NEXT_PAYMENT_DATE"));
                ht.put("SUBSCRIPTION_PERIOD",rw.get("SUBSCRIPTION_PERIOD"));
                ht.put("PAYMENT_DATE",rw.get("LAST_PAYMENT_DATE"));
                lastPayment = (Long) rw.get("LAST_PAYMENT_DATE");
            }		

            SelectQueryImpl sql = new SelectQueryImpl(new Table("BillingDetails"));
            sql.addSelectColumn(new Column("BillingDetails","*"));
            // No month filter is applied here, so the first bill after the PAYMENT_DATE sort is
            // used across all months.
            sql.addSortColumn(new SortColumn(new Column("BillingDetails", "PAYMENT_DATE"),false));


            DataObject lDO = persistence.get(sql);
            logger.info("lDO.isEmpty() :::"+lDO.isEmpty());
            if(lDO.isEmpty()){
                ht.put("PLAN_NAME","Free Partner");
                ht.put("PRICE","0"); 
                ht.put("SSL",false); 
                ht.put("MAXALLOWEDLIMIT","1073741824");
                ht.put("ALLOWEDLIMIT","1073741824");//1 GB
                ht.put("UDSLIMIT",((Hashtable)APIDefs.freeplan.clone()).get("UDSLIMIT").toString());
                ht.put("MAXUDSLIMIT",((Hashtable)APIDefs.freeplan.clone()).get("MAXUDSLIMIT").toString());
                ht.put("ADD-ON","-");
                return ht;

            }

            logger.info("not empty");		
            Row key = lDO.getFirstRow("BillingDetails");
            GeneralUtils.convertToHashTable(key.get("PLAN_DETAILS")+"",ht);
            ht.put("TOTAL_AMOUNT",key.get("TOTAL_AMOUNT"));
            ht.put("PAYMENTDATE",key.get("PAYMENT_DATE"));

            Hashtable bill_det = new Hashtable();
            bill_det = GeneralUtils.convertToHashTable(key.get("PLAN_DETAILS")+"",bill_det);
            logger.info("bill_det" + bill_det);
            String bill_details="";
            // Add-on bills show their UDS count, for example UDS 500 as "500UDS". Other bills show
            // the plan name.
            if(bill_det.get("ADDON_NAME")!=null)
            {
                bill_details = bill_det.get("UDS").toString() + "UDS";
            }
            else
            {
                bill_details = bill_det.get("PLAN_NAME").toString();
            }

            ht.put("BILL_PLAN_DETAILS",bill_details);

            logger.info("Row ::"+key);	
            ht.put("ALLOWEDLIMIT","2073741824");
            return ht;
        }catch(Exception e){
            e.printStackTrace();
        }
        return ht;
    }


    /**
     * To get Billing List for a a user
     */

    public Hashtable getBillingList( long fromdate , long todate ) {

        logger.info("Inside Method getBillingList()");

        Hashtable billinglist = new Hashtable();

        try{
            Persistence persistence = (Persistence)BeanUtil.lookup("Persistence");
            SelectQueryImpl sql = new SelectQueryImpl(new Table("BillingDetails"));
            sql.addSelectColumn(new Column("BillingDetails","*"));
            sql.addSortColumn(new SortColumn(new Column("BillingDetails", "PAYMENT_DATE"),false));


            // Both bounds must differ from -1 for the PAYMENT_DATE range to apply; otherwise every
            // bill is listed.
            if(fromdate!=-1 && todate!=-1){
                logger.info("between");
                Criteria crt1 = new Criteria(new Column("BillingDetails", "PAYMENT_DATE"),new Long[] { fromdate,todate } , 14);		
                sql.setCriteria(crt1);
            }

            DataObject lDO = persistence.get(sql);
            logger.info("lDO.isEmpty() :::"+lDO.isEmpty());
            if(lDO.isEmpty()){
                return billinglist;
            }
            logger.info("not empty");
            Iterator rows = lDO.getRows("BillingDetails");
            Row key = null;
            int i = 1;
            while(rows.hasNext()){
                Hashtable ht = new Hashtable();
                key = (Row) rows.next();
                ht.put("TOTAL_AMOUNT",key.get("TOTAL_AMOUNT"));
                ht.put("PAYMENTDATE",key.get("PAYMENT_DATE"));

                Hashtable bill_det = new Hashtable();
                bill_det = GeneralUtils.convertToHashTable(key.get("PLAN_DETAILS")+"",bill_det);
                String bill_details="";
                if(bill_det.get("ADDON_NAME")!=null)
                {
                    bill_details = bill_det.get("UDS").toString() + "UDS";
                }
                else
                {
                    bill_details = bill_det.get("PLAN_NAME").toString();
                }

                ht.put("BILL_PLAN_DETAILS",bill_details);
                // Entries are keyed "bill1", "bill2", and so on in sort order. Hashtable keeps no
                // order, so callers must rely on the number in the key.
                billinglist.put("bill"+i++,ht);
            }
            logger.info("billinglist in sBean "+billinglist);
            return billinglist;
        }catch(Exception e){
            e.printStackTrace();
        }
        return billinglist;
    }




    /**
     * To check whether more than 15 days have passed since the payment date
     */

    public boolean checkPaymentDateExceeded(long paymentdate) {
        long currentdate = System.currentTimeMillis();
        // A payment date in the future, or equal to now, is never exceeded.
        if(currentdate > paymentdate){
            long diff = currentdate - paymentdate;
            // 24*60*60*1000 = 86,400,000 ms per day, which still fits in int. The division
            // truncates, so 15 days and 23 hours count as 15 and do not exceed the limit.
            long days = diff/(24*60*60*1000);
            if(days > 15){
                return true;
            }
        }
        return false;
    }

    /**
     * To check whether more than 20 days have passed since the payment date
     */

    public boolean checkFinePaymentDateExceeded(long paymentdate) {
        long currentdate = System.currentTimeMillis();
        if(currentdate > paymentdate){
            long diff = currentdate - paymentdate;
            // Same truncating day count as checkPaymentDateExceeded. True only from 21 full days
            // after the payment date.
            long days = diff/(24*60*60*1000);
            if(days > 20){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the fixed fine amount
     */

    public long addFineAmount(long total) {
        return 100;
    }

    /**
     * To create the "Graphs" file store for the given key
     *
     * @param key - key of the file store
     */

    public void reserveDataSpace(String key)
    {
        try {
            // The file store is named by the given key under "Graphs". A failure is printed and
            // not passed on.
            StoreManager.addFileStore(key, "Graphs");
        } catch (Exception e) {
                e.printStackTrace();
        }
    }

    /**
     * To get Apikey Information for given Apikey and Scret key
     *
     * @param apikey - APIKey
     * @param skey - SecretKey
     * @return APIKeyinfo for the Keys
     * @throws Exception
     */

    public Hashtable getApiKeyInfo(String apikey,String skey) throws Exception
    {

        Hashtable ht = new Hashtable();
        try{
            ReadOnlyPersistence persistence = (ReadOnlyPersistence) BeanUtil.lookup("CachedPersistence", "Public");
            SelectQueryImpl sqlIml = new SelectQueryImpl(new Table("APIKey"));
            sqlIml.addSelectColumn(new Column("APIKey", "*"));
            sqlIml.addSelectColumn(new Column("APIKeyProfile", "*"));
            Criteria cri = new Criteria(new Column("APIKey", "API_KEY_ID"), new Column("APIKeyProfile", "API_KEY_ID"), 0);
            // Without an API key no key matches, and the key is unknown.
            if((apikey != null) && !apikey.equals(""))
            {
                Criteria c_akey = new Criteria(new Column("APIKey","API_KEY"),apikey,0 );
                // The secret key is checked only when one is given. The current key pairs with the
                // current secret and the old key with the old secret, so a current key never
                // matches an old secret.
                if((skey != null) && !skey.equals("")){
                    Criteria c_skey = new Criteria(new Column("APIKey","SECRET_KEY"),skey,0);
                    c_akey = c_akey.and(c_skey);
                }
                Criteria c_oldakey = new Criteria(new Column("APIKey","OLD_API_KEY"),apikey,0 );
                if((skey != null) && !skey.equals(""))
                {
                    Criteria c_oldskey = new Criteria(new Column("APIKey","OLD_SECRET_KEY"),skey,0);
                    c_oldakey = c_oldakey.and(c_oldskey);
                }
                cri = cri.and(c_akey.or(c_oldakey));
            }
            else
            {
                ht.put("valid",-1);
                return ht;
            }

            Join shrJoin = new Join("APIKey", "APIKeyProfile", cri, 2);
            sqlIml.addJoin(shrJoin);
            DataObject dObj = persistence.get(sqlIml);
            if(!dObj.isEmpty())
            {
                Row rw = dObj.getFirstRow("APIKey");			
                String old_apikey = rw.get("OLD_API_KEY")+"";
                String old_skey = rw.get("OLD_SECRET_KEY")+"";
                // A null OLD_API_KEY turns into "null" through concatenation, so this equals never
                // meets a null on that side.
                if( apikey.equals(old_apikey) ) {	//request with old api key, check for grace period
                    Date curr_date = new Date(System.currentTimeMillis());
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(Long.parseLong(rw.get("KEY_REGEN_TIME").toString()));
                    logger.info("keygentime   :::" + cal.getTime());
                    // This is the same one-week grace period as getKeyStatus. The old key and
                    // secret are returned only while now is strictly before KEY_REGEN_TIME plus 7
                    // days.
                    cal.add(Calendar.DATE, 7); //grace period is one week
                    logger.info("grace period :::" + cal.getTime());
                    if( curr_date.before(cal.getTime()))
                    {	//key generated date within 7 days
                        ht.put("Apikey",rw.get("OLD_API_KEY"));
                        ht.put("SecretKey",rw.get("OLD_SECRET_KEY"));
                    }
                    else{	//old api key expired 
                        logger.info("keygentime expired");
                        ht.put("valid",-1);
                        return ht;
                    }
                }
                else{	//request with current api key
                    ht.put("Apikey",rw.get("API_KEY"));
                    ht.put("SecretKey",rw.get("SECRET_KEY"));
                }
                // On success "valid" carries the raw STATUS. -1 is put when the key is unknown,
                // the old key has expired, or an exception occurs.
                ht.put("valid",rw.get("STATUS"));
                rw = dObj.getFirstRow("APIKeyProfile");
                ht.put("ApikeyId",rw.get("API_KEY_ID"));
                ht.put("CreatedOn",rw.get("CREATION_TIME"));
                ht.put("Company",rw.get("COMPANY"));
                logger.info("ht.get(Apikeyid)"+ht.get("ApikeyId"));
                return ht;

            }
        }catch(Exception e){
            e.printStackTrace();
        }
        ht.put("valid",-1);
        return ht;
    }

    /**
     * To get Apikey Information for given Apikey
     *
     * @param apikey - APIKey
     * @return Apikey related information as JSON String
     * @throws Exception
     */

    public String getAPIKeyInfoAsJson(String apikey) throws Exception
    {
        JSONObject respObj = null;
        try{
            SelectQueryImpl sqlIml = new SelectQueryImpl(new Table("APIKey"));
            sqlIml.addSelectColumn(new Column("APIKey","*"));
            sqlIml.addSelectColumn(new Column("APIKeyProfile","*"));

            Criteria cri = new Criteria(new Column("APIKey", "API_KEY_ID"), new Column("APIKeyProfile", "API_KEY_ID"),0);
            cri = cri.and(new Criteria(new Column("APIKey", "API_KEY"), apikey,0));

            Join jn = new Join("APIKey", "APIKeyProfile", cri, 2);
            sqlIml.addJoin(jn);

            ReadOnlyPersistence pers = (ReadOnlyPersistence)BeanUtil.lookup("CachedPersistence");
            DataObject data = pers.get(sqlIml);
            if(data!=null && !data.isEmpty())
            {
                respObj    = new JSONObject();
                Row rw1  = data.getRow("APIKey");
                Row rw2  = data.getRow("APIKeyProfile");
                respObj.put("API_KEY",rw1.get("API_KEY"));
                respObj.put("SECRET_KEY",rw1.get("SECRET_KEY"));
                respObj.put("ACTIVE",rw1.get("STATUS"));
                String zuid =  (String)rw2.get("ZUID");
                if(zuid.indexOf("::")!=-1)
                {
                    String[] st = zuid.split("::");
                    respObj.put("USER_NAME",st[0].substring("Username=".length(),st[0].length()));
                    respObj.put("EMAIL_ID",st[1].substring("Emailid=".length(),st[1].length()));
                }
                else
                {
                    // A plain ZUID names a real account, so name and email come from the user
                    // lookup rather than from the text.
                    respObj.put("USER_NAME",UserUtil.getUserNameForZUID(zuid));
                    respObj.put("EMAIL_ID",UserUtil.getEmailIdForZUID(zuid));
                }
                respObj.put("USAGE",rw2.get("USAGE"));
                respObj.put("COMPANY",rw2.get("COMPANY"));
                respObj.put("DESCRIPTION",rw2.get("DESCRIPTION"));
                respObj.put("ENTRY_TIME",rw2.get("CREATION_TIME"));

            }
        }catch(Exception  e){
            logger.info("Exception in getAPIKeyInfo : "+e);
            e.printStackTrace();
            return "invalid";
        }

        // "invalid" covers both an unknown key and any exception. A valid answer is always a JSON
        // object string.
        if(respObj == null){
            return "invalid";
        }
        return respObj.toString();
    }
}
