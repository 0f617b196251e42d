/*
 * Manages API keys for users: it creates, regenerates, disables and looks up API keys and their
 * profiles, charts usage, builds license files, and reads and writes company, plan and invoice
 * data. Key registration runs in a fixed order. A profile row is inserted first to obtain a
 * generated API_KEY_ID, then an APIKey row reuses that ID, and then a collaboration data space
 * named after the ID is reserved. The usage methods collect per-period figures from
 * ServiceAPIKeyBean into a series-by-period double array and hand it to drawChart, which renders a
 * 3D bar chart with JFreeChart and writes it as a PNG into a per-key FileStore opened through
 * getStreamForpath. Many methods catch their own exceptions, print them and return an empty, null,
 * false or zero result instead of throwing.
 */
package com.adventnet.zohoapi.api;

import com.adventnet.collaboration.Collaboration;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.fs.FileStore;
import com.adventnet.fs.StoreManager;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.ReadOnlyPersistence;
import com.adventnet.persistence.Row;
import com.adventnet.tools.generator.LicenseGenerator;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;
import com.adventnet.zohoapi.util.APIDefs;
import com.adventnet.zohoapi.util.APIUtil;
import com.adventnet.zohoapi.util.GeneralUtils;
import com.adventnet.zohoapi.util.UserUtil;
import com.adventnet.zohoapi.util.WOHTTPClient;
import com.adventnet.zohoapi.util.ZohoAPIConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberAxis3D;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.StandardEntityCollection;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.data.RangeType;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.DatasetUtilities;

/**
 * Each method looks up the persistence or service bean it needs through BeanUtil on every call, so
 * an instance holds no state beyond its logger.
 */
public class UserAPIKeyBeanImpl implements UserAPIKeyBean {

    /**
     * Shared logger for progress and error messages; some methods print to standard output
     * instead.
     */
    Logger logger = Logger.getLogger(UserAPIKeyBeanImpl.class.getName());

    /**
     * @param apikey : key to be disabled
     * @return boolean : status of disablement
     */
    @Override
    public boolean disableMyKey(String apikey) {
        try {
            Persistence persistence = (Persistence) BeanUtil.lookup("Persistence");
            // The match is on the API key string itself, not its ID, and this lookup uses the
            // default Persistence bean rather than the "Public" one that the registration methods
            // use.
            Criteria crt1 = new Criteria(new Column("APIKey", "API_KEY"), apikey, 0);
            DataObject lDO = persistence.get("APIKey", crt1);
            if (lDO.isEmpty()) {
                return false;
            }
            // Only the first matching row is set to INACTIVE. The method returns false when no row
            // matches or when any step throws; the exception is printed, not rethrown.
            Row key = lDO.getFirstRow("APIKey");
            key.set("STATUS", APIDefs.INACTIVE);
            lDO.updateRow(key);
            persistence.update(lDO);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    public String registerAPIKey(String ZUID, Integer usage, String company, String desc, int type, String reseller_zuid) throws Exception {
        // A null ID means a profile already exists for this ZUID (see addAPIKeyProfile). In that
        // case no key row or data space is created and null is returned.
        Long keyId = addAPIKeyProfile(ZUID, usage, company, desc, type, reseller_zuid);
        if (keyId != null) {
            // The key material is the ZUID joined to the current time in milliseconds and passed
            // through APIUtil.getEncrypted; for example, ZUID 42 at time t encrypts the string
            // "42_t".
            String keyString = ZUID + "_" + System.currentTimeMillis();
            String key = APIUtil.getEncrypted(keyString);
            // The APIKey row must come after the profile insert because it reuses the generated
            // API_KEY_ID as its own ID. If this step throws, the exception reaches the caller
            // while the profile row stays stored.
            addAPIKey(keyId, key);
            // The data space is named by the numeric key ID, not the ZUID. The method returns that
            // same ID as a string, not the generated key.
            reserveSpace(keyId + "");
            return (keyId + "");
        }
        return null;
    }

    @Override
    public String updateAPIKey(String apikeyId, String ZUID, String company, int type) throws Exception {
        // A null ID skips all work and returns null.
        if (apikeyId != null) {
            logger.info("apikeyId -" + apikeyId);
            String keyString = ZUID + "_" + System.currentTimeMillis();
            String apikey = APIUtil.getEncrypted(keyString);
            // The new secret is derived by encrypting the new API key, the same derivation
            // addAPIKey uses for a freshly registered key.
            String secretkey = APIUtil.getEncrypted(apikey);

            Long currentTimeMillis = new Long(System.currentTimeMillis());
            Persistence persistence = (Persistence) BeanUtil.lookup("Persistence", "Public");
            Criteria crt1 = new Criteria(new Column("APIKey", "API_KEY_ID"), apikeyId, 0);
            DataObject lDO = persistence.get("APIKey", crt1);
            if (!lDO.isEmpty()) {
                logger.info("APIKey row found for apikeyId -" + apikeyId);
                Row row = lDO.getFirstRow("APIKey");
                // The current key and secret are copied into the OLD_ columns before they are
                // overwritten, so only one previous pair is kept and a second regeneration
                // discards the first old pair. A null API_KEY or SECRET_KEY makes toString throw,
                // and the exception reaches the caller.
                String old_apikey = row.get("API_KEY").toString();
                String old_skey = row.get("SECRET_KEY").toString();
                row.set("OLD_API_KEY", old_apikey);
                row.set("OLD_SECRET_KEY", old_skey);
                row.set("API_KEY", apikey);
                row.set("SECRET_KEY", secretkey);
                row.set("KEY_REGEN_TIME", currentTimeMillis);
                lDO.updateRow(row);
                persistence.update(lDO);
                // The ID read back is the one the row was found by, so when the row exists the
                // caller gets its own ID back; a missing row falls through to null.
                long keyId = (Long) row.get("API_KEY_ID");
                return (keyId + "");
            }
        }
        return null;
    }


    /**
     * One profile per ZUID is enforced here: if any APIKeyProfile row already carries this ZUID,
     * nothing is written and null is returned, which makes registerAPIKey stop.
     */
    public Long addAPIKeyProfile(String ZUID, Integer usage, String company, String desc, int type, String reseller_zuid) throws Exception {
        logger.info("in addAPIKeyProfile()");
        Persistence persistence = (Persistence) BeanUtil.lookup("Persistence", "Public");
        Criteria crt1 = new Criteria(new Column("APIKeyProfile", "ZUID"), ZUID, 0);
        DataObject lDO = persistence.get("APIKeyProfile", crt1);
        if (lDO.isEmpty()) {
            DataObject newDO = DataAccess.constructDataObject();
            Row row = new Row("APIKeyProfile");
            row.set("ZUID", ZUID);
            row.set("COMPANY", company);
            row.set("DESCRIPTION", desc);
            row.set("USAGE", usage);
            row.set("API_KEY_TYPE", type);
            row.set("RESELLER_ZUID", reseller_zuid);
            Long currentTimeMillis = new Long(System.currentTimeMillis());
            row.set("CREATION_TIME", currentTimeMillis);
            newDO.addRow(row);
            // The DataObject returned by add holds the stored row, and the generated API_KEY_ID is
            // read from it. An empty result is mapped to null.
            DataObject resultDo = persistence.add(newDO);
            if (resultDo.isEmpty()) {
                return null;
            }
            Row row1 = resultDo.getFirstRow("APIKeyProfile");
            Long keyId = (Long) row1.get("API_KEY_ID");
            Long creationtime = (Long) row1.get("CREATION_TIME");
            return keyId;
        } else {
            return null;
        }
    }

    /**
     * Creates the collaboration data space only when none exists under this name, so calling it
     * again for the same key does nothing. Failures are printed and swallowed, so registerAPIKey
     * still returns the key ID.
     */
    private void reserveSpace(String key) {
        try {
            Collaboration c = (Collaboration) BeanUtil.lookup("CollaborationBean");
            if (!c.dataSpaceExists(key)) {
                logger.info("DataSpace not exist for ZUID-->" + key);
                c.reserveDataSpace(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean reserveMissedSpace(String key) {
        // Performs the same check as reserveSpace but reports the outcome. It returns true only
        // when this call created the space, and false when the space already existed or the lookup
        // or reservation threw.
        try {
            Collaboration c = (Collaboration) BeanUtil.lookup("CollaborationBean");
            if (!c.dataSpaceExists(key)) {
                logger.info("DataSpace does not exist for -->" + key);
                c.reserveDataSpace(key);
                return true;
            } else {
                logger.info("DataSpace exist for -->" + key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Inserts an ACTIVE key row whose secret is the encrypted key. OLD_API_KEY and OLD_SECRET_KEY
     * start as empty strings and KEY_REGEN_TIME starts at 0 until updateAPIKey first fills them.
     * Exceptions propagate to the caller.
     */
    public void addAPIKey(Long keyId, String key) throws Exception {
        Persistence persistence = (Persistence) BeanUtil.lookup("Persistence", "Public");
        DataObject newDO = DataAccess.constructDataObject();
        Row row = new Row("APIKey");
        row.set("API_KEY_ID", keyId);
        row.set("API_KEY", key);
        row.set("STATUS", APIDefs.ACTIVE);
        row.set("SECRET_KEY", APIUtil.getEncrypted(key));
        row.set("OLD_API_KEY", "");
        row.set("OLD_SECRET_KEY", "");
        row.set("KEY_REGEN_TIME", new Long(0));
        newDO.addRow(row);
        persistence.add(newDO);
    }

    @Override
    public String registerAPIKeyForSharePoint(String ZUID) throws Exception {

        // Returns null without reading or writing anything.
        return null;

    }

    /**
     * getAPIKeyforZUID
     *
     * @param zuid - String
     * @return api key- String
     * @throws Exception
     */
    @Override
    public String getAPIKeyforZUID(String zuid) throws Exception {
        logger.log(Level.INFO,"Api key is "+zuid);
        // Reads go through the CachedPersistence bean cast to ReadOnlyPersistence, unlike the
        // write paths, which use Persistence.
        ReadOnlyPersistence persistence = (ReadOnlyPersistence) BeanUtil.lookup("CachedPersistence", "Public");

        SelectQueryImpl sqlIml = new SelectQueryImpl(new Table("APIKey"));

        sqlIml.addSelectColumn(new Column("APIKeyProfile", "*"));
        sqlIml.addSelectColumn(new Column("APIKey", "*"));


        // The join criteria carry both the ZUID filter and the API_KEY_ID equality between the two
        // tables, so only APIKey rows whose profile has this ZUID come back.
        Criteria cri = new Criteria(new Column("APIKeyProfile", "ZUID"), zuid, 0);

        cri = cri.and(new Column("APIKeyProfile", "API_KEY_ID"), new Column("APIKey", "API_KEY_ID"), 0);

        Join shrJoin = new Join("APIKey", "APIKeyProfile", cri, 2);
        sqlIml.addJoin(shrJoin);

        DataObject dObj = persistence.get(sqlIml);
        // No match gives null. If several rows match, getFirstRow decides which key is returned.
        if (dObj.isEmpty()) {
            return null;
        } else {
            Row rw = dObj.getFirstRow("APIKey");
            return (String) rw.get("API_KEY");
        }
    }

    /**
     * getApiKeyInfo: Returns api key information associated with a zuid
     *
     * @return
     */
    @Override
    public Hashtable getApiKeyInfo(String zuid) throws Exception {
        // The method returns this table in every case, so callers get an empty table rather than
        // null when nothing matches or a step throws.
        Hashtable ht = new Hashtable();
        try {
            ReadOnlyPersistence persistence = (ReadOnlyPersistence) BeanUtil.lookup("CachedPersistence", "Public");

            SelectQueryImpl sqlIml = new SelectQueryImpl(new Table("APIKey"));
            sqlIml.addSelectColumn(new Column("APIKeyProfile", "*"));
            sqlIml.addSelectColumn(new Column("APIKey", "*"));

            Criteria cri = new Criteria(new Column("APIKeyProfile", "ZUID"), zuid, 0);
            cri = cri.and(new Column("APIKeyProfile", "API_KEY_ID"), new Column("APIKey", "API_KEY_ID"), 0);

            Join shrJoin = new Join("APIKey", "APIKeyProfile", cri, 2);
            sqlIml.addJoin(shrJoin);

            DataObject dObj = persistence.get(sqlIml);
            if (dObj.isEmpty()) {
                return ht;
            } else {

                // Key fields come from the APIKey row and profile fields from the APIKeyProfile
                // row of the same joined result. Hashtable.put rejects null values, so a null
                // column such as DESCRIPTION throws, and the catch returns only the entries put
                // before it.
                Row rw = dObj.getFirstRow("APIKey");
                ht.put("Apikey", rw.get("API_KEY"));
                ht.put("SecretKey", rw.get("SECRET_KEY"));
                ht.put("valid", rw.get("STATUS"));
                rw = dObj.getFirstRow("APIKeyProfile");
                ht.put("ApikeyId", rw.get("API_KEY_ID"));
                ht.put("CreatedOn", rw.get("CREATION_TIME"));
                ht.put("Company", rw.get("COMPANY"));
                ht.put("Description", rw.get("DESCRIPTION"));
                ht.put("Usage", rw.get("USAGE"));
                return ht;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return ht;
        }
    }




    @Override
    public Hashtable getUserApiKeyInfo(String apikey) throws Exception {
        // This is the reverse lookup, from the API key string to its owner. Compared with
        // getApiKeyInfo, the table adds Zuid and leaves out Description and Usage. Empty results
        // and null column values behave the same way.
        Hashtable ht = new Hashtable();
        try {
            ReadOnlyPersistence persistence = (ReadOnlyPersistence) BeanUtil.lookup("CachedPersistence", "Public");
            SelectQueryImpl sqlIml = new SelectQueryImpl(new Table("APIKey"));
            sqlIml.addSelectColumn(new Column("APIKeyProfile", "*"));
            sqlIml.addSelectColumn(new Column("APIKey", "*"));
            Criteria cri = new Criteria(new Column("APIKey", "API_KEY"), apikey, 0);
            cri = cri.and(new Column("APIKeyProfile", "API_KEY_ID"), new Column("APIKey", "API_KEY_ID"), 0);
            Join shrJoin = new Join("APIKey", "APIKeyProfile", cri, 2);
            sqlIml.addJoin(shrJoin);
            DataObject dObj = persistence.get(sqlIml);
            if (dObj.isEmpty()) {
                return ht;
            } else {
                Row rw = dObj.getFirstRow("APIKey");
                ht.put("Apikey", rw.get("API_KEY"));
                ht.put("SecretKey", rw.get("SECRET_KEY"));
                ht.put("valid", rw.get("STATUS"));
                rw = dObj.getFirstRow("APIKeyProfile");
                ht.put("ApikeyId", rw.get("API_KEY_ID"));
                ht.put("Zuid", rw.get("ZUID"));
                ht.put("CreatedOn", rw.get("CREATION_TIME"));
                ht.put("Company", rw.get("COMPANY"));
                return ht;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return ht;
        }
    }


    @Override
    public double[][] getBandwidthUsageForThisWeek(String apikeyid, String filename) throws Exception {
        logger.info("Inside getBandwidthUsageForThisWeek()");
        Date dt = new Date();
        ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean");

        // Date.getDay gives 0 for Sunday through 6 for Saturday, so there are day + 1 columns
        // running from Sunday to today; on a Wednesday day is 3 and there are four columns.
        int day = dt.getDay();
        double[][] data = new double[2][day + 1];
        Comparable[] columnkeys = new Comparable[day + 1];
        Comparable[] rowkeys = {"INBOUND", "OUTBOUND"};
        // The outer loop picks the series: row 0 is inbound and row 1 is outbound. Each pass
        // repeats the same per-day windows, so each day's usage is queried once per direction.
        for (int j = 0; j < 2; j++) {
            for (int i = 0; i <= day; i++) {
                // Column i spans getStartTime(day - i) to getStartTime(day - i - 1). With day 3,
                // column 0 uses 3 and 2, and the last column, 3, uses 0 and -1.
                int from = day - i;
                int to = day - i - 1;
                logger.info("***from:" + from + "***to:" + to);
                if (j == 0) {
                    double dval = Long.valueOf(sBean.calculateUsedSpace(GeneralUtils.getStartTime(from), GeneralUtils.getStartTime(to), APIDefs.INBOUND)).doubleValue();
                    // Bytes are divided by 1,048,576 (1024 × 1024) to give MB, then formatted to
                    // four decimals and parsed back, which rounds the stored value. For example,
                    // 3,145,728 bytes becomes 3.0 and 1,000 bytes becomes 0.001.
                    data[j][i] = new Double(new DecimalFormat("0.0000").format(dval / 1.048576E06));
                    // Day labels are filled only in the inbound pass; the outbound pass relies on
                    // them already being set.
                    columnkeys[i] = ZohoAPIConstants.Days[GeneralUtils.getDay(from)];
                } else {
                    double dval = Long.valueOf(sBean.calculateUsedSpace(GeneralUtils.getStartTime(from), GeneralUtils.getStartTime(to), APIDefs.OUTBOUND)).doubleValue();
                    data[j][i] = new Double(new DecimalFormat("0.0000").format(dval / 1.048576E06));
                }
            }
        }
        // Replaces the weekday name of the last column, because that column is the current day.
        columnkeys[day] = "Today";
        // The "Bandwidth( MB)" range label is the exact string that createChart checks before
        // switching to fractional tick units, so it must not be reworded here alone.
        drawChart(data, apikeyid, rowkeys, columnkeys, filename, "Days", "Bandwidth( MB)");
        return data;
    }

    @Override
    public double[][] getBandwidthUsageForLast7days(String apikeyid, String filename) throws Exception {
        logger.info("Inside getBandwidthUsageForLast7days()");
        Date dt = new Date();
        ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean");
        // Fixed at 6, so there are always seven columns, from six windows back up to today,
        // whatever the weekday. The window, rounding and labelling scheme matches
        // getBandwidthUsageForThisWeek.
        int day = 6;
        double[][] data = new double[2][day + 1];
        Comparable[] columnkeys = new Comparable[day + 1];
        Comparable[] rowkeys = {"INBOUND", "OUTBOUND"};
        for (int j = 0; j < 2; j++) {
            for (int i = 0; i <= day; i++) {
                int from = day - i;
                int to = day - i - 1;
                if (j == 0) {
                    double dval = Long.valueOf(sBean.calculateUsedSpace(GeneralUtils.getStartTime(from), GeneralUtils.getStartTime(to), APIDefs.INBOUND)).doubleValue();
                    data[j][i] = new Double(new DecimalFormat("0.0000").format(dval / 1.048576E06));
                    columnkeys[i] = ZohoAPIConstants.Days[GeneralUtils.getDay(from)];
                } else {
                    double dval = Long.valueOf(sBean.calculateUsedSpace(GeneralUtils.getStartTime(from), GeneralUtils.getStartTime(to), APIDefs.OUTBOUND)).doubleValue();
                    data[j][i] = new Double(new DecimalFormat("0.0000").format(dval / 1.048576E06));
                }
            }
        }
        // The seventh column is the current day, so its weekday label is replaced.
        columnkeys[day] = "Today";
        drawChart(data, apikeyid, rowkeys, columnkeys, filename, "Days", "Bandwidth( MB)");
        return data;
    }


    @Override
    public double[][] getBandwidthUsageForYears(String apikeyid, String filename) throws Exception {
        logger.info("Inside getBandwidthUsageForYears()");
        ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean");
        Calendar calendar = Calendar.getInstance();
        // For current year Y, the five columns cover Y-4 through Y in order.
        int curr_year = calendar.get(Calendar.YEAR);
        int no_of_years = 5;
        int from_year = curr_year - no_of_years + 1;


        double[][] data = new double[2][no_of_years];
        Hashtable ht = new Hashtable();
        Comparable[] columnkeys = new Comparable[no_of_years];
        Comparable[] rowkeys = {"INBOUND", "OUTBOUND"};
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        long from = 0;
        long to = 0;
        for (int j = 0; j < 2; j++) {
            for (int i = 0; i < no_of_years; i++) {
                int year = from_year + i;
                int nextyear = year + 1;
                // Each window runs from 1 January of the year to 1 January of the next. Both are
                // parsed with SimpleDateFormat in the default time zone.
                from = Long.valueOf(sdf.parse("01-01-" + year).getTime());
                to = Long.valueOf(sdf.parse("01-01-" + nextyear).getTime());

                // The current year's window ends at the present instant instead of the next 1
                // January.
                if (year == curr_year) {
                    to = System.currentTimeMillis();

                }

                logger.info("from_year:" + year + "from: " + from + "to:" + to);
                if (j == 0) {
                    double dval = Long.valueOf(sBean.calculateUsedSpace(from, to, APIDefs.INBOUND)).doubleValue();
                    data[j][i] = new Double(new DecimalFormat("0.0000").format(dval / 1.048576E06));
                    // Year labels are set only during the inbound pass and reused for outbound.
                    columnkeys[i] = year + "";

                } else {
                    double dval = Long.valueOf(sBean.calculateUsedSpace(from, to, APIDefs.OUTBOUND)).doubleValue();
                    data[j][i] = new Double(new DecimalFormat("0.0000").format(dval / 1.048576E06));
                }

            }
        }
        drawChart(data, apikeyid, rowkeys, columnkeys, filename, "Years", "Bandwidth( MB)");
        return data;
    }

    @Override
    public double[][] getBandwidthUsageForThisMonth(String apikeyid, String filename) throws Exception {
        logger.info("Inside getBandwidthUsageForThisMonth()");
        ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean");
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so month + 1 columns cover January through the current
        // month; in March month is 2 and there are three columns.
        int month = calendar.get(Calendar.MONTH);
        double[][] data = new double[2][month + 1];
        Hashtable ht = new Hashtable();
        Comparable[] columnkeys = new Comparable[month + 1];
        Comparable[] rowkeys = {"INBOUND", "OUTBOUND"};
        // Element 0 maps each month index i to the count that is added to daysgap, and element 1
        // supplies the starting total under "dayscountfromJANUARY".
        ArrayList days_monthList = GeneralUtils.getDayCountOfMonthsForThisYear(year);
        Hashtable dayscountHT = (Hashtable) days_monthList.get(1);
        Hashtable days_monthHT = (Hashtable) days_monthList.get(0);
        int totaldays = ((Integer) dayscountHT.get("dayscountfromJANUARY")).intValue();
        for (int j = 0; j < 2; j++) {
            // daysgap is reset for each series, so the outbound pass walks the same windows as the
            // inbound pass. Without the reset, its offsets would continue past the inbound ones.
            int daysgap = 0;
            for (int i = 0; i <= month; i++) {
                logger.info("totaldays:" + totaldays);
                int from = 0;
                int to = 0;
                // Windows are offsets counted back from totaldays. With totaldays 40 and 31 stored
                // for index 0, column 0 spans offsets 39 to 8; with 28 stored for index 1, column
                // 1 spans 8 to -20.
                from = totaldays - daysgap - 1;
                daysgap = daysgap + ((Integer) days_monthHT.get(i)).intValue();
                to = totaldays - daysgap - 1;
                logger.info("from:" + from + "to:" + to);
                if (j == 0) {
                    double dval = Long.valueOf(sBean.calculateUsedSpace(GeneralUtils.getStartTime(from), GeneralUtils.getStartTime(to), APIDefs.INBOUND)).doubleValue();
                    data[j][i] = new Double(new DecimalFormat("0.0000").format(dval / 1.048576E06));
                    // Month names come from ZohoAPIConstants.months by the same zero-based index
                    // used for the columns.
                    columnkeys[i] = ZohoAPIConstants.months[i];
                } else {
                    double dval = Long.valueOf(sBean.calculateUsedSpace(GeneralUtils.getStartTime(from), GeneralUtils.getStartTime(to), APIDefs.OUTBOUND)).doubleValue();
                    data[j][i] = new Double(new DecimalFormat("0.0000").format(dval / 1.048576E06));
                }

            }
        }
        drawChart(data, apikeyid, rowkeys, columnkeys, filename, "Months", "Bandwidth( MB)");
        return data;
    }

    @Override
    public double[][] getUDSForLast7days(String apikeyid, String filename) throws Exception {
        logger.info("Inside getUDSForLast7days()");
        Date dt = new Date();
        // Unlike the bandwidth methods, this ServiceAPIKeyBean lookup passes apikeyid as a second
        // argument.
        ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean", apikeyid);
        int day = 6;
        Comparable[] columnkeys = new Comparable[day + 1];
        // row_keys names the four series collected for each column, in the order open, edit, view,
        // save. select_rowkeys lists which of them are charted, here only the first.
        String row_keys[] = {"UDS Transaction", "EDIT", "VIEW", "SAVE"};
        String select_rowkeys[] = {"UDS Transaction"};
        int udstypes = row_keys.length;
        int sel_udstypes = select_rowkeys.length;
        double[][] data = new double[udstypes][day + 1];
        double[][] data1 = new double[sel_udstypes][day + 1];
        Comparable[] rowkeys = select_rowkeys;
        for (int i = 0; i <= day; i++) {
            int from = day - i;
            int to = day - i - 1;
            // Four separate counts are taken per window, one per session type, over the same
            // getStartTime(from) to getStartTime(to) window that the bandwidth charts use.
            long openCount = sBean.countUserDocumentSession(GeneralUtils.getStartTime(from), GeneralUtils.getStartTime(to), APIDefs.OPEN);  //opencount
            long editCount = sBean.countUserDocumentSession(GeneralUtils.getStartTime(from), GeneralUtils.getStartTime(to), APIDefs.EDIT);
            long viewCount = sBean.countUserDocumentSession(GeneralUtils.getStartTime(from), GeneralUtils.getStartTime(to), APIDefs.VIEW);
            long saveCount = sBean.countUserDocumentSession(GeneralUtils.getStartTime(from), GeneralUtils.getStartTime(to), APIDefs.SAVE);
            data[0][i] = openCount;
            data[1][i] = editCount;
            data[2][i] = viewCount;
            data[3][i] = saveCount;
            columnkeys[i] = ZohoAPIConstants.Days[GeneralUtils.getDay(from)];
        }
        // Copies the selected rows into data1. For each column it scans row_keys in order and
        // advances k only on a match, so select_rowkeys must list names in the same relative order
        // as row_keys, or later names are never matched.
        for (int i = 0; i <= day; i++) {
            int k = 0;
            for (int j = 0; j < 4; j++) {
                if (k < select_rowkeys.length) {
                    if (select_rowkeys[k].equals(row_keys[j])) {
                        data1[k][i] = data[j][i];
                        k++;
                    }
                }
            }
        }
        columnkeys[day] = "Today";
        // The chart is drawn only when filename is non-null and non-empty. The returned array is
        // the full four-row data, not the filtered data1 that is charted.
        if (filename != null && !filename.equals("")) {

            drawChart(data1, apikeyid, rowkeys, columnkeys, filename, "Days", "UDS count");
        } else {
            logger.info("Filename for GRAPH is not specified");
        }
        return data;
    }

    @Override
    public double[][] getUDSForThisWeek(String apikeyid, String filename) throws Exception {
        logger.info("Inside getUDSForThisWeek()");
        ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean", apikeyid);
        Date dt = new Date();
        // Uses the same Sunday-to-today columns as getBandwidthUsageForThisWeek; day 0 on a Sunday
        // gives a single column.
        int day = dt.getDay();
        Comparable[] columnkeys = new Comparable[day + 1];
        String row_keys[] = {"UDS Transaction", "EDIT", "VIEW", "SAVE"};
        String select_rowkeys[] = {"UDS Transaction"};
        int udstypes = row_keys.length;
        int sel_udstypes = select_rowkeys.length;
        double[][] data = new double[udstypes][day + 1];
        double[][] data1 = new double[sel_udstypes][day + 1];
        Comparable[] rowkeys = select_rowkeys;
        for (int i = 0; i <= day; i++) {
            int from = 0;
            int to = 0;
            from = day - i;
            to = day - i - 1;
            logger.info("from:" + from + "to:" + to);
            long openCount = sBean.countUserDocumentSession(GeneralUtils.getStartTime(from), GeneralUtils.getStartTime(to), APIDefs.OPEN);  //opencount
            long editCount = sBean.countUserDocumentSession(GeneralUtils.getStartTime(from), GeneralUtils.getStartTime(to), APIDefs.EDIT);
            long viewCount = sBean.countUserDocumentSession(GeneralUtils.getStartTime(from), GeneralUtils.getStartTime(to), APIDefs.VIEW);
            long saveCount = sBean.countUserDocumentSession(GeneralUtils.getStartTime(from), GeneralUtils.getStartTime(to), APIDefs.SAVE);

            data[0][i] = openCount;
            data[1][i] = editCount;
            data[2][i] = viewCount;
            data[3][i] = saveCount;
            columnkeys[i] = ZohoAPIConstants.Days[GeneralUtils.getDay(from)];
        }
        // Copies the selected series as in getUDSForLast7days, with the same ordering requirement
        // on select_rowkeys.
        for (int i = 0; i <= day; i++) {
            int k = 0;
            for (int j = 0; j < 4; j++) {
                if (k < select_rowkeys.length) {
                    if (select_rowkeys[k].equals(row_keys[j])) {
                        data1[k][i] = data[j][i];
                        k++;
                    }
                }
            }
        }
        // The last column is the current day, so its weekday label is replaced.
        columnkeys[day] = "Today";
        if (filename != null && !filename.equals("")) {
            drawChart(data1, apikeyid, rowkeys, columnkeys, filename, "Days", "UDS count");
        } else {
            logger.info("Filename for GRAPH is not specified");
        }
        return data;
    }


    @Override
    public double[][] getUDSForYears(String apikeyid, String filename) throws Exception {
        logger.info("Inside getUDSForYears()");
        ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean", apikeyid);
        Calendar calendar = Calendar.getInstance();
        int curr_year = calendar.get(Calendar.YEAR);
        int no_of_years = 5;
        int from_year = curr_year - no_of_years + 1;

        Comparable[] columnkeys = new Comparable[no_of_years];
        String row_keys[] = {"UDS Transaction", "EDIT", "VIEW", "SAVE"};
        String select_rowkeys[] = {"UDS Transaction"};
        int udstypes = row_keys.length;
        int sel_udstypes = select_rowkeys.length;
        double[][] data = new double[udstypes][no_of_years];
        double[][] data1 = new double[sel_udstypes][no_of_years];

        Comparable[] rowkeys = select_rowkeys;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        long from = 0;
        long to = 0;
        // Each yearly window runs from 1 January to the next 1 January, cut at the present instant
        // for the current year, as in getBandwidthUsageForYears.
        for (int i = 0; i < no_of_years; i++) {
            int year = from_year + i;
            int nextyear = year + 1;
            from = Long.valueOf(sdf.parse("01-01-" + year).getTime());
            to = Long.valueOf(sdf.parse("01-01-" + nextyear).getTime());
            if (year == curr_year) {
                to = System.currentTimeMillis();
            }
            logger.info("from_year:" + year + "from: " + from + "to:" + to);
            long openCount = sBean.countUserDocumentSession(from, to, APIDefs.OPEN);  //opencount
            long editCount = sBean.countUserDocumentSession(from, to, APIDefs.EDIT);
            long viewCount = sBean.countUserDocumentSession(from, to, APIDefs.VIEW);
            long saveCount = sBean.countUserDocumentSession(from, to, APIDefs.SAVE);

            data[0][i] = openCount;
            data[1][i] = editCount;
            data[2][i] = viewCount;
            data[3][i] = saveCount;
            // The year is used as an Integer column key, whereas the bandwidth version uses its
            // string form.
            columnkeys[i] = year;


        }

        for (int i = 0; i < no_of_years; i++) {
            int k = 0;
            for (int j = 0; j < 4; j++) {
                if (k < select_rowkeys.length) {
                    if (select_rowkeys[k].equals(row_keys[j])) {
                        data1[k][i] = data[j][i];
                        k++;
                    }
                }
            }
        }
        if (filename != null && !filename.equals("")) {
            drawChart(data1, apikeyid, rowkeys, columnkeys, filename, "Years", "UDS count");
        } else {
            logger.info("Filename for GRAPH is not specified");
        }
        return data;
    }

    @Override
    public double[][] getUDSForThisMonth(String apikeyid, String filename) throws Exception {
        logger.info("Inside getUDSForThisMonth()");
        ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean", apikeyid);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        Comparable[] columnkeys = new Comparable[month + 1];
        String row_keys[] = {"UDS Transaction", "EDIT", "VIEW", "SAVE"};
        String select_rowkeys[] = {"UDS Transaction"};
        int udstypes = row_keys.length;
        int sel_udstypes = select_rowkeys.length;
        double[][] data = new double[udstypes][month + 1];
        double[][] data1 = new double[sel_udstypes][month + 1];
        Comparable[] rowkeys = select_rowkeys;
        ArrayList days_monthList = GeneralUtils.getDayCountOfMonthsForThisYear(year);
        Hashtable dayscountHT = (Hashtable) days_monthList.get(1);
        Hashtable days_monthHT = (Hashtable) days_monthList.get(0);
        int totaldays = ((Integer) dayscountHT.get("dayscountfromJANUARY")).intValue();
        int daysgap = 0;
        // daysgap is declared once because there is a single pass over months. The offsets follow
        // the same totaldays scheme traced in getBandwidthUsageForThisMonth.
        for (int i = 0; i <= month; i++) {
            logger.info("totaldays:" + totaldays);
            int from = 0;
            int to = 0;
            from = totaldays - daysgap - 1;
            daysgap = daysgap + ((Integer) days_monthHT.get(i)).intValue();
            to = totaldays - daysgap - 1;
            // The log shows each month's computed start and end times, which helps check the
            // offset arithmetic.
            logger.info(ZohoAPIConstants.months[i] + "frommonth:" + GeneralUtils.getStartTime(from) + "tomonth:" + GeneralUtils.getStartTime(to));
            long openCount = sBean.countUserDocumentSession(GeneralUtils.getStartTime(from), GeneralUtils.getStartTime(to), APIDefs.OPEN);  //opencount
            long editCount = sBean.countUserDocumentSession(GeneralUtils.getStartTime(from), GeneralUtils.getStartTime(to), APIDefs.EDIT);
            long viewCount = sBean.countUserDocumentSession(GeneralUtils.getStartTime(from), GeneralUtils.getStartTime(to), APIDefs.VIEW);
            long saveCount = sBean.countUserDocumentSession(GeneralUtils.getStartTime(from), GeneralUtils.getStartTime(to), APIDefs.SAVE);

            data[0][i] = openCount;
            data[1][i] = editCount;
            data[2][i] = viewCount;
            data[3][i] = saveCount;
            columnkeys[i] = ZohoAPIConstants.months[i];
        }
        for (int i = 0; i <= month; i++) {
            int k = 0;
            for (int j = 0; j < 4; j++) {
                if (k < select_rowkeys.length) {
                    if (select_rowkeys[k].equals(row_keys[j])) {
                        data1[k][i] = data[j][i];
                        k++;
                    }
                }
            }
        }
        if (filename != null && !filename.equals("")) {
            drawChart(data1, apikeyid, rowkeys, columnkeys, filename, "Months", "UDS count");
        } else {
            logger.info("Filename for GRAPH is not specified");
        }
        return data;
    }

    @Override
    public double[][] getUDSForThisMonth(String apikeyid, String filename, int year) throws Exception {
        logger.info("Inside getUDSForThisMonth()");
        ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean", apikeyid);
        Calendar calendar = Calendar.getInstance();
        int currentyear = calendar.get(Calendar.YEAR);
        int month = 0;
        // For the current year, month is the number of months up to and including the current one
        // (zero-based MONTH plus one); any other year gets all 12.
        if (year == currentyear) {
            month = calendar.get(Calendar.MONTH);
            month = month + 1;
        } else {
            month = 12;
        }
        Comparable[] columnkeys = new Comparable[month];
        String row_keys[] = {"UDS Transaction", "EDIT", "VIEW", "SAVE"};
        String select_rowkeys[] = {"UDS Transaction"};
        Comparable[] rowkeys = select_rowkeys;
        int udstypes = row_keys.length;
        int sel_udstypes = select_rowkeys.length;
        double[][] data = new double[udstypes][month];
        double[][] data1 = new double[sel_udstypes][month];
        ArrayList days_monthList = GeneralUtils.getDayCountOfMonthsForThisYear(year);
        Hashtable dayscountHT = (Hashtable) days_monthList.get(1);
        Hashtable days_monthHT = (Hashtable) days_monthList.get(0);
        int totaldays = ((Integer) dayscountHT.get("dayscountfromJANUARY")).intValue();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        int FIRSTDAY = 1;
        long openCount_year = 0;
        long editCount_year = 0;
        long viewCount_year = 0;
        long saveCount_year = 0;
        for (int i = 0; i < month; i++) {
            int MONTH = i + 1;
            int NEXT_MONTH = MONTH + 1;
            // Boundaries are parsed from "1-M-year" strings. For M = 12 the next month is 13,
            // which lenient SimpleDateFormat parsing rolls over to 1 January of the following
            // year.
            long from = Long.valueOf(sdf.parse(FIRSTDAY + "-" + MONTH + "-" + year).getTime());
            long to = Long.valueOf(sdf.parse(FIRSTDAY + "-" + NEXT_MONTH + "-" + year).getTime());
            // Only the current month of the current year ends at the present instant; earlier
            // months and other years use full calendar months.
            if (i == calendar.get(Calendar.MONTH) && year == calendar.get(Calendar.YEAR)) {
                to = System.currentTimeMillis();
            }
            long openCount = sBean.countUserDocumentSession(from, to, APIDefs.OPEN);  //opencount
            long editCount = sBean.countUserDocumentSession(from, to, APIDefs.EDIT);  //editcount
            long viewCount = sBean.countUserDocumentSession(from, to, APIDefs.VIEW);  //viewcount
            long saveCount = sBean.countUserDocumentSession(from, to, APIDefs.SAVE);  //savecount

            logger.info("openCount :" + openCount + "fromyear:" + sdf.parse(FIRSTDAY + "-" + MONTH + "-" + year) + "toyear:" + sdf.parse(FIRSTDAY + "-" + NEXT_MONTH + "-" + year));
            data[0][i] = openCount;
            data[1][i] = editCount;
            data[2][i] = viewCount;
            data[3][i] = saveCount;
            columnkeys[i] = ZohoAPIConstants.months[i];
            openCount_year = openCount_year + openCount;
            editCount_year = editCount_year + editCount;
            viewCount_year = viewCount_year + viewCount;
            saveCount_year = saveCount_year + saveCount;
        }
        for (int i = 0; i < month; i++) {
            int k = 0;
            for (int j = 0; j < 4; j++) {
                if (k < select_rowkeys.length) {
                    if (select_rowkeys[k].equals(row_keys[j])) {
                        data1[k][i] = data[j][i];
                        k++;
                    }
                }
            }
        }
        if (filename != null && !filename.equals("")) {
            // The year is placed in the domain label, for example "Months (Y)  UDS Transaction",
            // because the month names alone do not show which year is charted.
            String domainlbl = "Months (" + year + ")  UDS Transaction";
            drawChart(data1, apikeyid, rowkeys, columnkeys, filename, domainlbl, "UDS count");
        } else {
            logger.info("Filename for GRAPH is not specified");
        }
        return data;
    }





    @Override
    public void drawChart(double[][] data, String apikeyid, Comparable[] rowkeys, Comparable[] columnkeys, String filename, String domainlbl, String rangelbl) {
        Date date = new Date();
        // Logs the array sizes and then every value with its row and column index. ik and jk wrap
        // back to zero at the end of each row and of the whole array.
        logger.log(Level.INFO, "columnkey is " + columnkeys.length+":::::"+data.length);
        int ik=0;
        int jk=0;
        for(double[] d:data){
            for(double dval:d){
                logger.info("d.length"+d.length+"data["+ik+"]["+jk+"]:"+dval);
               jk++;
                if(jk==d.length){
                    jk=0;
                }
            }
            ik++;
            if(ik==data.length){
                ik=0;
            }
        }
        // data must be rowkeys.length rows by columnkeys.length columns, because DatasetUtilities
        // pairs them to build the dataset. The bandwidth methods pass 2 rows, and the UDS methods
        // pass the filtered data1.
        CategoryDataset dataset = DatasetUtilities.createCategoryDataset(rowkeys, columnkeys, data);
        JFreeChart chart = createChart(dataset, domainlbl, rangelbl);
        // The ChartPanel and its preferred size play no part in the file; the PNG is written at
        // 676 × 220 pixels.
        ChartPanel chartPanel = new ChartPanel(chart);
        chartPanel.setPreferredSize(new Dimension(500, 270));


        String filepath = "";
        // The stream targets /Graphs/<yyyy_MM_dd>/<filename>.png in the key's store and replaces a
        // same-day file of that name. If getStreamForpath returns null, the write throws and the
        // catch only logs it.
        OutputStream os = getStreamForpath(apikeyid, filename + ".png");
        try {
            ChartUtilities.writeChartAsPNG(os, chart, 676, 220);
            // Closing the store stream completes the file write.
            os.close();

        } catch (Exception e) {
            logger.log(Level.INFO, "Exception in writing chart");
            e.printStackTrace();
        }
    }
    /**
     * GenerateLicense - Method to be used to generate a license
     *
     * @param company
     * @param emailId
     * @param apikey
     * @return
     */
    @Override
    public byte[] GenerateLicense(String company, String emailId, String clients, String apikey, String apikeyid, String skey) {
        // Fills an XML template, runs LicenseGenerator on the filled copy, stores the generated
        // file in the key's store and returns its bytes.
        logger.info("Inside Method GenerateLicense()");
        // All paths are relative to the process working directory, under the web application's
        // WEB-INF/classes/resources folder.
        File fUrl = new File(".." + File.separator + "webapps" + File.separator + "zohoapi" + File.separator + "WEB-INF" + File.separator + "classes" + File.separator + "resources" + File.separator + "Input.xml");
        // The buffer is sized from File.length(), which is 0 for a missing file, so a missing
        // template produces an empty XML string.
        byte[] res = new byte[(int) fUrl.length()];
        FileInputStream fisUrl = null;
        try {
            fisUrl = new FileInputStream(fUrl);
            fisUrl.read(res);
            fisUrl.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String xml = new String(res);
        // Each replace swaps every occurrence of its placeholder, so any other template text that
        // contains the same token changes too. The replacements run in this order, and a value
        // inserted earlier can be hit by a later one.
        xml = xml.replace("AdventNet", company);
        xml = xml.replace("licensing@adventnet.com", emailId);
        xml = xml.replace("unlimited", clients);
        xml = xml.replace("apikey", apikey);

        xml = xml.replace("skeyval", skey);
        // The millisecond timestamp gives the temporary input and output files names that differ
        // per call, so concurrent calls at different milliseconds do not share files.
        String time = System.currentTimeMillis() + "";

        File f1 = new File(".." + File.separator + "webapps" + File.separator + "zohoapi" + File.separator + "WEB-INF" + File.separator + "classes" + File.separator + "resources" + File.separator + "Input" + time + ".xml");
        System.out.println("File path is " + f1);
        try {
            // Opening the FileOutputStream creates or truncates f1 before anything is written.
            FileOutputStream fos = new FileOutputStream(f1);
            if (f1.exists()) {

                fos.write(xml.getBytes());

            } else {
                f1.createNewFile();
                fos.write(xml.getBytes());
            }
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        LicenseGenerator licensegenerator = new LicenseGenerator(".." + File.separator + "webapps" + File.separator + "zohoapi" + File.separator + "WEB-INF" + File.separator + "classes" + File.separator + "resources" + File.separator + "Input" + time + ".xml", ".." + File.separator + "webapps" + File.separator + "zohoapi" + File.separator + "WEB-INF" + File.separator + "classes" + File.separator + "resources" + File.separator + "AdventNetLicense" + time + ".xml");
        // The output path is read right after the generator is constructed. If no file is there,
        // length 0 gives an empty array, which is still stored and returned.
        fUrl = new File(".." + File.separator + "webapps" + File.separator + "zohoapi" + File.separator + "WEB-INF" + File.separator + "classes" + File.separator + "resources" + File.separator + "AdventNetLicense" + time + ".xml");
        byte[] data = new byte[(int) fUrl.length()];
        try {
            fisUrl = new FileInputStream(fUrl);
            fisUrl.read(data);
            fisUrl.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored at /Graphs under a fixed file name, so each call replaces the key's earlier
        // license file.
        OutputStream os = getXMLStreamForpath(apikeyid, "AdventNetLicense.xml");
        try {
            os.write(data);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Both temporary files are removed after use; the Input.xml template itself is left
        // unchanged.
        fUrl.delete();
        f1.delete();

        return data;
    }


    /**
     * Assembles a vertical 3D bar chart by hand, with fixed "Days" and "BandWidth" axes, a "Usage
     * Chart" title, a fixed background color, and gradient paints for series indexes 1 and 2.
     */
    private JFreeChart createBarChart(CategoryDataset dataset) {
        JFreeChart chart = null;
        BarRenderer3D renderer = null;
        CategoryPlot plot = null;
        CategoryAxis categoryAxis = new CategoryAxis("Days");
        ValueAxis valueAxis = new NumberAxis("BandWidth");

        renderer = new BarRenderer3D();
        renderer.setItemMargin(0);

        renderer.setMaximumBarWidth(0.075);
        plot = new CategoryPlot(dataset, categoryAxis, valueAxis, renderer);
        plot.setOrientation(PlotOrientation.VERTICAL);
        chart = new JFreeChart("Usage Chart", JFreeChart.DEFAULT_TITLE_FONT, plot, true);

        chart.setBackgroundPaint(new Color(249, 231, 236));

        Paint p1 = new GradientPaint(
                0.0f, 0.0f, new java.awt.Color(255, 255, 0),
                0.0f, 0.0f, new java.awt.Color(201, 201, 244)
        );
        renderer.setSeriesPaint(1, p1);

        Paint p2 = new GradientPaint(
                0.0f, 0.0f, new Color(255, 0, 0),
                0.0f, 0.0f, new Color(255, 180, 180)
        );
        renderer.setSeriesPaint(2, p2);
        plot.setRenderer(renderer);

        ChartRenderingInfo info = null;
        try {
            info = new ChartRenderingInfo(new StandardEntityCollection());
        } catch (Exception e) {
            System.out.println(e);
        }
        return chart;
    }

    /**
     * Applies the same styling as the three-argument createChart but with fixed axis labels, and
     * always uses integer tick units.
     */
    private JFreeChart createChart(CategoryDataset dataset) {
        JFreeChart chart = ChartFactory.createBarChart3D(
                "", // chart title
                "Days", // domain axis label
                "BandWidth", // range axis label
                dataset, // data
                PlotOrientation.VERTICAL, // orientation
                true, // include legend
                true, // tooltips
                false // urls
        );
        CategoryPlot plot = chart.getCategoryPlot();
        CategoryAxis axis = plot.getDomainAxis();
        // Category labels are rotated upward by π/6, that is 30 degrees.
        axis.setCategoryLabelPositions(CategoryLabelPositions.createUpRotationLabelPositions(Math.PI / 6.0));
        NumberAxis3D rangeAxis = (NumberAxis3D) plot.getRangeAxis();
        rangeAxis.setRangeType(RangeType.POSITIVE);
        rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

        BarRenderer3D renderer = (BarRenderer3D) plot.getRenderer();
        renderer.setDrawBarOutline(false);
        renderer.setItemMargin(0);

        renderer.setMaximumBarWidth(0.075);
        return chart;
    }

    /**
     * createChart - method to create a  JFreeChart
     *
     * @param dataset-dataset for the graph
     * @param domainlbl-String value for setting the domainlabel for the graph
     * @param rangelbl-String value for setting the rangelabel for the graph
     * @return
     */
    private JFreeChart createChart(CategoryDataset dataset, String domainlbl, String rangelbl) {
        JFreeChart chart = ChartFactory.createBarChart3D(
                "", // chart title
                domainlbl, // domain axis label
                rangelbl, // range axis label
                dataset, // data
                PlotOrientation.VERTICAL, // orientation
                true, // include legend
                true, // tooltips
                false // urls
        );
        CategoryPlot plot = chart.getCategoryPlot();
        CategoryAxis axis = plot.getDomainAxis();
        // Category labels are rotated upward by π/6 (30 degrees), which matches the fixed-label
        // variant.
        axis.setCategoryLabelPositions(CategoryLabelPositions.createUpRotationLabelPositions(Math.PI / 6.0));
        NumberAxis3D rangeAxis = (NumberAxis3D) plot.getRangeAxis();
        // RangeType.POSITIVE keeps the value axis range at zero or above.
        rangeAxis.setRangeType(RangeType.POSITIVE);
        // Integer tick units suit session counts. The bandwidth label switches to standard units,
        // which include fractional steps, so values such as 0.25 MB get usable ticks; only the
        // exact string "Bandwidth( MB)" triggers this.
        rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        if (rangelbl != null && rangelbl.equals("Bandwidth( MB)")) {
            rangeAxis.setStandardTickUnits(NumberAxis.createStandardTickUnits());
        }

        BarRenderer3D renderer = (BarRenderer3D) plot.getRenderer();
        renderer.setDrawBarOutline(false);
        renderer.setItemMargin(0);

        // With an item margin of 0 the bars in a category touch, and each bar is at most 7.5% of
        // the plot width.
        renderer.setMaximumBarWidth(0.075);
        return chart;
    }

    /**
     * getStreamForpath - returns the Output stream for the given filename
     *
     * @param filename
     * @return the Output stream for the filename
     */
    private OutputStream getStreamForpath(String apikeyid, String filename) {
        OutputStream fos = null;
        try {
            // Creates the key's store on first use, so callers need not prepare it before writing
            // graphs.
            if (!StoreManager.doesExist(apikeyid)) {
                StoreManager.addFileStore(apikeyid, "Graphs");
            }
            FileStore store = FileStore.getStore(apikeyid);
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
            int day = date.getDate();
            int month = date.getMonth();
            int year = date.getYear();
            String today = sdf.format(date);
            // Graphs are grouped by the day they are written, for example
            // /Graphs/<yyyy_MM_dd>/name.png. The day folder is requested on every call.
            store.mkdir("/Graphs" + "/" + today);

            String filePath = "/Graphs/" + today + "/" + filename;
            logger.info("**filePath**:" + filePath);
            // An existing file is deleted before writing, so the new chart replaces it.
            if (store.exists(filePath)) {

                logger.info("**filePathExists**:" + filePath);
                store.delete(filePath);
            }
            fos =
                    store.write(filePath);
        } catch (Exception e) {
            logger.info("Exception in getting file path");
            e.printStackTrace();
        }
        // Returns null if any step threw, and callers then fail on their first write.
        return fos;
    }

    /**
     * getXMLStreamForpath - returns the Output stream object for the given path
     *
     * @param filename
     * @return OutputStream
     */
    private OutputStream getXMLStreamForpath(String apikeyid, String filename) {
        // Works like getStreamForpath but writes directly under /Graphs without a date folder, so
        // each file name holds one file per key.
        OutputStream fos = null;

        try {
            if (!StoreManager.doesExist(apikeyid)) {
                StoreManager.addFileStore(apikeyid, "Graphs");
            }
            FileStore store = FileStore.getStore(apikeyid);
            store.mkdir("/Graphs");

            String filePath = "/Graphs/" + filename;
            logger.info("**filePath**:" + filePath);
            if (store.exists(filePath)) {

                logger.info("**filePathExists**:" + filePath);
                store.delete(filePath);
            }
            fos =
                    store.write(filePath);
        } catch (Exception e) {
            logger.info("Exception in getting file path");

            e.printStackTrace();
        }
        return fos;
    }

    /**
     * AddCompnayDetails - Method to add Company details
     *
     * @param contNo
     * @param website
     * @param address
     * @param fax
     */
    @Override
    public void addCompanyDetails(String contNo, String website, String address, String fax) {
        try {
            // User_Org_Info is handled as a single-row table. The query has no criteria, so an
            // empty table gets a new row and otherwise the first row is updated.
            Persistence persistence = (Persistence) BeanUtil.lookup("Persistence");
            SelectQueryImpl transqry = new SelectQueryImpl(new Table("User_Org_Info"));
            transqry.addSelectColumn(new Column("User_Org_Info", "*"));

            DataObject lDO = persistence.get(transqry);
            if (lDO.isEmpty()) {
                DataObject dObj = DataAccess.constructDataObject();
                Row row = new Row("User_Org_Info");
                row.set("CONTACT_NUMBER", contNo);
                row.set("WEB_SITE", website);
                row.set("ADDRESS", address);
                row.set("FAX", fax);
                dObj.addRow(row);
                persistence.add(dObj);
            } else {
                logger.info("Test ::: updating company details");
                Row updRow = lDO.getFirstRow("User_Org_Info");
                // An empty string leaves the stored value unchanged, so a field cannot be cleared
                // through this method. A null argument makes equals throw, the catch logs it, and
                // nothing is saved.
                if (!contNo.equals("")) {
                    updRow.set("CONTACT_NUMBER", contNo);
                }
                if (!website.equals("")) {
                    updRow.set("WEB_SITE", website);
                }
                if (!address.equals("")) {
                    updRow.set("ADDRESS", address);
                }
                if (!fax.equals("")) {
                    updRow.set("FAX", fax);
                }
                lDO.updateRow(updRow);
                persistence.update(lDO);
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Exception in Adding user Details");
            e.printStackTrace();
        }
    }

    /**
     * getCompanyDetails - Method to get company details
     *
     * @return
     */
    @Override
    public LinkedHashMap getCompanyDetails() {
        // LinkedHashMap keeps insertion order, so callers see the entries in the order they are
        // put below.
        LinkedHashMap ht = new LinkedHashMap();
        try {
            Persistence persistence = (Persistence) BeanUtil.lookup("Persistence");
            SelectQueryImpl transqry = new SelectQueryImpl(new Table("User_Org_Info"));
            transqry.addSelectColumn(new Column("User_Org_Info", "*"));
            DataObject transObj1 = persistence.get(transqry);

            if (transObj1.isEmpty()) {
                return ht;
            }
            Row rw = transObj1.getRow("User_Org_Info");
            ht.put("Website", rw.get("WEB_SITE"));
            ht.put("Address", rw.get("ADDRESS"));
            // CONTACT_NUMBER holds comma-separated numbers: "111,222,333" gives PriTelephone 111
            // and SecTelephone 222, and the third number is dropped. A null CONTACT_NUMBER throws
            // here, and the map is returned with only Website and Address.
            String[] telephone = ((String) rw.get("CONTACT_NUMBER")).split(",");
            for (int i = 0; i < telephone.length; i++) {
                if (i == 0) {
                    ht.put("PriTelephone", telephone[0]);
                } else if (i == 1) {
                    ht.put("SecTelephone", telephone[1]);
                }
            }

            ht.put("Fax", rw.get("FAX"));


        } catch (Exception e) {
            logger.log(Level.INFO, "Exception while getting user info");
            e.printStackTrace();
            return ht;
        }
        return ht;
    }

    /**
     * oldUsernameEmailidPresent - Checks for a profile migrated with the given username and email id
     * and, if present, moves it to the given zuid
     *
     * @param username
     * @param emailId
     * @param zuid
     * @return
     */
    @Override
    public boolean oldUsernameEmailidPresent(String username, String emailId, String zuid) {
        try {
            Persistence persistence = (Persistence) BeanUtil.lookup("Persistence", "Public");
            SelectQueryImpl sqlIml = new SelectQueryImpl(new Table("APIKeyProfile"));
            sqlIml.addSelectColumn(new Column("APIKeyProfile", "*"));

            // Looks for a profile whose ZUID holds the "Username=...::Emailid=..." marker that
            // MigrationCode writes, rather than a real ZUID.
            Criteria cri = new Criteria(new Column("APIKeyProfile", "ZUID"), "Username=" + username + "::Emailid=" + emailId, 0);
            sqlIml.setCriteria(cri);
            System.out.println("debuga :::Username=" + username + "::Emailid=" + emailId);
            DataObject dObj = persistence.get(sqlIml);
            System.out.println("debugc :::dataobj ::" + dObj);
            if (dObj.isEmpty()) {
                return false;
            } else {
                System.out.println("debugb :::" + dObj);
                Row rw = dObj.getFirstRow("APIKeyProfile");
                System.out.println("Rowrw ::" + rw);
                // Ownership moves to the real zuid. Because the marker is overwritten, a second
                // call with the same username and email returns false. changeOwner logs its own
                // failures, so true is returned even when the update failed.
                changeOwner(zuid, ((Long) rw.get("API_KEY_ID")).toString());

                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * changeOwner - Method to change the owner (ZUID) of the api key profile
     *
     * @param zuid
     * @param apikeyid
     */
    @Override
    public void changeOwner(String zuid, String apikeyid) {
        try {
            Persistence persistence = (Persistence) BeanUtil.lookup("Persistence", "Public");
            // Rewrites ZUID on the profile with this API_KEY_ID in one update query, without
            // reading the row first. An ID with no profile updates nothing, and failures are only
            // logged.
            UpdateQueryImpl updQur = new UpdateQueryImpl("APIKeyProfile");
            Criteria cri = new Criteria(new Column("APIKeyProfile", "API_KEY_ID"), apikeyid, 0);
            updQur.setCriteria(cri);
            updQur.setUpdateColumn("ZUID", zuid);
            persistence.update(updQur);

        } catch (Exception e) {
            logger.log(Level.INFO, "Exception in change Owner");
            e.printStackTrace();
        }
    }

    /**
     * updateCompanyDetails - Method to update Company details
     *
     * @param company
     * @param contNo
     * @param website
     * @param address
     * @param fax
     */
    @Override
    public void updateCompanyDetails(String company, String contNo, String website, String address, String fax) {
        // addCompanyDetails catches its own exceptions, so the COMPANY update below runs even if
        // saving the contact details failed.
        try {
            // Adds the key's User_Org_Info row if it has none, else updates it.
            addCompanyDetails(contNo, website, address, fax);
            Persistence persistence1 = (Persistence) BeanUtil.lookup("Persistence", "Public");
            // Only the signed-in user's own profile receives this company name.
            UpdateQueryImpl upQurImpl = new UpdateQueryImpl("APIKeyProfile");
            upQurImpl.setCriteria(new Criteria(new Column("APIKeyProfile", "ZUID"), UserUtil.getZuid() + "", 0));
            upQurImpl.setUpdateColumn("COMPANY", company);
            persistence1.update(upQurImpl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getAllInvoice
     *
     * @return String
     */
    public String getAllInvoice(String customerid) {
        // Fetches a fresh ticket on every call, then requests all invoices for the customer from
        // the base URL under the "invoice" property. The response bytes are decoded with the
        // platform default charset.
        String ticket = getTicket();
        String url = ZohoAPIConstants.ApiInfoProperty.getProperty("invoice") + "/api/invoices/customer/" + customerid + "?ticket=" + ticket;
        WOHTTPClient wh = new WOHTTPClient();
        byte[] bt = wh.get(url);

        return new String(bt);
    }

    /**
     * getInvoiceDetails - Method to get invoice details
     *
     * @param invoiceid
     * @return
     */
    @Override
    public byte[] getInvoiceDetails(String invoiceid) {
        // A new ticket is fetched per call. The raw response bytes are returned, and the log line
        // leaves the ticket out of the URL it prints.
        String ticket = getTicket();
        String url = ZohoAPIConstants.ApiInfoProperty.getProperty("invoice") + "/api/invoices/" + invoiceid + "/" + "?ticket=" + ticket;
        logger.info("Url is " + ZohoAPIConstants.ApiInfoProperty.getProperty("invoice") + "/api/invoices/" + invoiceid + "/");
        WOHTTPClient wh = new WOHTTPClient();
        return wh.get(url);
    }

    /**
     * getTicket - This method will return the ticket for the API in accounts server
     *
     * @return
     */
    private String getTicket() {
        // The accounts server reply is parsed as Java properties text and its TICKET entry is
        // returned. A missing entry or a failed load gives null, which string concatenation then
        // appends to the invoice URLs as "null".
        String url = ZohoAPIConstants.ApiInfoProperty.getProperty("accounts") + "?servicename=ZohoWriter&FROM_AGENT=true&LOGIN_ID=YOUR_LOGIN_ID&PASSWORD=YOUR_PASSWORD";
        WOHTTPClient wh = new WOHTTPClient();
        byte[] bt = wh.get(url);
        Properties p = new Properties();
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(bt);
            p.load(bis);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (String) p.get("TICKET");
    }

    /**
     * readFileContent
     *
     * @param apikeyid
     * @param filePath
     * @return
     * @throws Exception
     */
    @Override
    public InputStream readFileContent(String apikeyid, String filePath) throws Exception {
        // Even a read creates the key's store when it is absent. A missing file gives null;
        // otherwise the caller owns the returned stream and must close it.
        if (!StoreManager.doesExist(apikeyid)) {
            StoreManager.addFileStore(apikeyid, "Graphs");
        }
        FileStore store = FileStore.getStore(apikeyid);
        boolean isFileExists = store.exists(filePath);
        if (!isFileExists) {
            return null;
        }

        return store.read(filePath);
    }

    @Override
    public byte[] getContent(String apikeyid, String filePath) throws Exception {
        // Creates the store when absent and returns null for a missing file, then copies the file
        // in 4096-byte chunks until read returns -1.
        if (!StoreManager.doesExist(apikeyid)) {
            StoreManager.addFileStore("" + apikeyid, "Graphs");
        }

        FileStore store = FileStore.getStore(apikeyid);
        boolean isFileExists = store.exists(filePath);
        logger.log(Level.INFO, "File exists " + isFileExists + ":::" + filePath);
        if (!isFileExists) {
            return null;
        }

        InputStream is = store.read(filePath);
        BufferedInputStream bis = null;
        ByteArrayOutputStream bos = null;
        String str = "";
        byte[] b = null;
        try {
            final int BUF_LEN = 4096;
            bis = new BufferedInputStream(is, BUF_LEN);
            bos = new ByteArrayOutputStream();

            byte bufr[] = new byte[BUF_LEN];
            int c = 0;

            while ((c = bis.read(bufr, 0, BUF_LEN)) != -1) {
                bos.write(bufr, 0, c);
            }
            // b stays null if reading throws, so a null result can mean either a missing file or a
            // failed read.
            b = bos.toByteArray();
            logger.info("Content is " + b);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The buffered stream, the underlying store stream and the byte buffer are each closed
            // in their own try, so one failing close does not skip the others.
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }


        return b;
    }
    /**
     * MigrationCode  - To implement migration code
     * @param profile
     * @param key
     */
    @Override
    public void MigrationCode(ResultSet profile, ResultSet key) {
        try {

            // Copies one profile row and one key row from the current positions of the two result
            // sets; the caller is responsible for moving the cursors. ZUID gets the
            // "Username=...::Emailid=..." marker that oldUsernameEmailidPresent later matches, and
            // API_KEY_TYPE is set to 0.
            System.out.println("Inside this function");
            Persistence persistence = (Persistence) BeanUtil.lookup("Persistence", "Public");
            int type = 0;
            DataObject newDO = DataAccess.constructDataObject();
            Row row = new Row("APIKeyProfile");
            row.set("ZUID", "Username=" + profile.getObject("USER_NAME") + "::Emailid=" + profile.getObject("EMAIL_ID"));
            row.set("COMPANY", profile.getObject("COMPANY"));
            row.set("DESCRIPTION", profile.getObject("DESCRIPTION"));
            row.set("USAGE", profile.getObject("USAGE"));
            row.set("API_KEY_TYPE", type);
            row.set("CREATION_TIME", profile.getObject("ENTRY_TIME"));
            newDO.addRow(row);
            DataObject resultDo = persistence.add(newDO);
            // The API_KEY_ID generated by the profile insert links the key row, the same order
            // that registerAPIKey follows.
            Row row2 = resultDo.getFirstRow("APIKeyProfile");
            Long keyId = (Long) row2.get("API_KEY_ID");
            Persistence persis = (Persistence) BeanUtil.lookup("Persistence", "Public");
            DataObject newDO1 = DataAccess.constructDataObject();
            Row row1 = new Row("APIKey");
            row1.set("API_KEY_ID", keyId);
            row1.set("API_KEY", key.getObject("API_KEY"));
            // The secret is derived by encrypting the existing key string, as addAPIKey does, and
            // STATUS is copied from the source ACTIVE column.
            row1.set("SECRET_KEY", APIUtil.getEncrypted(key.getObject("API_KEY").toString()));
            row1.set("STATUS", key.getObject("ACTIVE"));
            newDO1.addRow(row1);
            persis.add(newDO1);
            try {

                // A failure while reserving the data space is printed, and the two rows already
                // inserted stay in place.
                Collaboration c = (Collaboration) BeanUtil.lookup("CollaborationBean");
                if (!c.dataSpaceExists(keyId.toString())) {
                    logger.info("DataSpace not exist for ZUID-->" + keyId);
                    c.reserveDataSpace(keyId.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * changeLicenseDetails:: Changes plan in LicenseDetails and LicenseDefinition tables
     *
     * @param plan :: Hashtable with PLAN_NAME and PRICE
     */
    @Override
    public boolean changeLicenseDetails(Hashtable plan) {
        try {
            // LICENSE_DETAILS stores Hashtable's toString text, such as {PRICE=10,
            // PLAN_NAME=Basic}, with entries in the table's own order.
            Persistence persis = (Persistence) BeanUtil.lookup("Persistence");
            SelectQueryImpl sqlIml = new SelectQueryImpl(new Table("LicenseDetails"));
            sqlIml.addSelectColumn(new Column("LicenseDetails", "*"));
            DataObject dObj = persis.get(sqlIml);
            if (!dObj.isEmpty()) {
                Row rw = dObj.getFirstRow("LicenseDetails");
                rw.set("LICENSE_DETAILS", plan.toString());
                dObj.updateRow(rw);
                persis.update(dObj);
            }
            // The two updates are independent. If PLAN_NAME or PRICE is missing, the
            // NullPointerException comes after LicenseDetails is already saved and the method
            // returns false. An empty table is skipped and still counts as success.
            SelectQueryImpl sql = new SelectQueryImpl(new Table("LicenseDefinition"));
            sql.addSelectColumn(new Column("LicenseDefinition", "*"));
            DataObject dO = persis.get(sql);
            if (!dO.isEmpty()) {
                Row rw = dO.getFirstRow("LicenseDefinition");
                rw.set("LICENSE_NAME", plan.get("PLAN_NAME").toString());
                rw.set("LICENSE_NUMBER", GeneralUtils.getPlanId(plan.get("PLAN_NAME").toString()));
                rw.set("AMOUNT", plan.get("PRICE").toString());
                dO.updateRow(rw);
                persis.update(dO);
            }
            return true;


        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * updatePlanChangeInfo:To update plan change info
     * @param String oldplandetails,long dt,double amount
     *
     */
    @Override
    public boolean updatePlanChange(String oldplandetails, long dt, double amount) {
        try {
            Persistence persis = (Persistence) BeanUtil.lookup("Persistence");
            // Appends a new PlanChangeInfo row on each call; earlier rows are kept. The method
            // returns false only if the lookup or insert throws.
            DataObject dObj = DataAccess.constructDataObject();
            Row rw = new Row("PlanChangeInfo");
            rw.set("OLD_PLANDETAILS", oldplandetails);
            rw.set("DATE", dt);
            rw.set("AMOUNT", amount);
            dObj.addRow(rw);
            persis.add(dObj);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * getPlanChange:To get the amount of the latest plan change in this month
     *
     */
    @Override
    public double getPlanChange() {

        try {
            Persistence persis = (Persistence) BeanUtil.lookup("Persistence");
            SelectQueryImpl sqlIml = new SelectQueryImpl(new Table("PlanChangeInfo"));
            sqlIml.addSelectColumn(new Column("PlanChangeInfo", "*"));
            sqlIml.addSortColumn(new SortColumn(new Column("PlanChangeInfo", "DATE"), false));
            // DATE is bounded by the pair of times from getBeginingOfMonth(0) and
            // getEndOfMonth(0), and the DATE sort decides which row getFirstRow returns.
            long month[] = {GeneralUtils.getBeginingOfMonth(0).getTime(), GeneralUtils.getEndOfMonth(0).getTime()};
            Criteria cri = new Criteria(new Column("PlanChangeInfo", "DATE"), month, 14);
            sqlIml.setCriteria(cri);
            DataObject dObj = persis.get(sqlIml);
            if (dObj.isEmpty()) {
                return 0D;
            } else {
                Row rw = dObj.getFirstRow("PlanChangeInfo");
                // No matching row gives 0. A null AMOUNT fails the unboxing to double, and the
                // catch also turns that into 0.
                return (Double) rw.get("AMOUNT");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0D;
        }
    }

}
