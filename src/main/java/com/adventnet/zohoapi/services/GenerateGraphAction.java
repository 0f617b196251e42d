/*
 * Builds the bandwidth usage table for the logged-in user's API key, for the period named by the
 * "name" parameter. The user bean returns a two-row array of doubles; this action formats each
 * value and adds a third row holding the per-column sums. It also computes a total for each row
 * and a grand total. The formatted table, totals and name go into request attributes for the
 * "success" view.
 */
package com.adventnet.zohoapi.services;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;
import com.adventnet.zohoapi.util.UserUtil;

import java.text.DecimalFormat;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GenerateGraphAction extends Action
{

    Logger logger = Logger.getLogger(GenerateGraphAction.class.getName());

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        String zuid = UserUtil.getZuid() + "";
        ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean");
        String apikeyid = sBean.getAPIKeyIdFromZUID(zuid);
        logger.info("Apikey id is " + apikeyid);
        UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean", apikeyid);
        String name = request.getParameter("name");
        String time = request.getParameter("time");
        // The file name is the period name plus "_" and the time parameter, with "usage_" removed;
        // "usage_week" with time "3" gives "week_3". A missing time yields "_null".
        time = "_" + time;
        String filename = name.concat(time);
        filename = filename.replace("usage_", "");

        logger.info("req.getParam(name):" + filename);

        double[][] usage = null;
        // A name that matches no case leaves usage null, and the table allocation below then
        // throws a NullPointerException.
        if (name.equalsIgnoreCase("usage_last_7_days"))
        {
            usage = uBean.getBandwidthUsageForLast7days(apikeyid, filename);
        }
        else if (name.equalsIgnoreCase("usage_week"))
        {
            usage = uBean.getBandwidthUsageForThisWeek(apikeyid, filename);
        }
        else if (name.equalsIgnoreCase("usage_month"))
        {
            usage = uBean.getBandwidthUsageForThisMonth(apikeyid, filename);
        }
        else if (name.equalsIgnoreCase("usage_year"))
        {
            usage = uBean.getBandwidthUsageForYears(apikeyid, filename);
        }
        logger.info("Usage Graph is" + usage);
        // Three rows: the two returned series plus their column sums, each as wide as the first
        // series.
        String[][] usagestr = new String[3][usage[0].length];
        // Only two totals fit, so the loop below works only while the bean returns at most two
        // rows.
        double bounddata[] = new double[2];
        String[] bounddatastr = new String[3];
        for (int i = 0; i < usage.length; i++)
        {
            int usglength = usage[i].length;
            // Each row's total is the plain sum of its values, formatted after the inner loop.
            bounddata[i] = 0.0;
            for (int j = 0; j < usglength; j++)
            {
                usagestr[i][j] = getDecimalFraction(usage[i][j]);
                bounddata[i] += usage[i][j];
            }
            bounddatastr[i] = getDecimalFraction(bounddata[i]);
        }
        for (int j = 0; j < usage[0].length; j++)
        {
            // Row index usage.length (2) holds the column sums, so rows [1.5, 2] and [0.5, 0] give
            // [2.0000, 2.0000]; row 1 must be at least as long as row 0.
            usagestr[usage.length][j] = getDecimalFraction(usage[0][j] + usage[1][j]);
        }
        // The grand total is the sum of both row totals; in the example above, 3.5 + 0.5 gives
        // "4.0000".
        bounddatastr[2] = getDecimalFraction(bounddata[0] + bounddata[1]);
        request.setAttribute("bounddata", bounddatastr);
        request.setAttribute("usage", usagestr);
        request.setAttribute("name", name);
        return mapping.findForward("success");
    }

    /**
     * To get decimal fraction of the value given
     */
    private String getDecimalFraction(double dval)
    {
        // Values are fixed at four decimals, so 0.00004 formats as "0.0000", parses back to zero
        // and is shown as "0.0"; a tiny negative value is also shown as "0.0".
        String formatstr = new DecimalFormat("0.0000").format(dval);
        if (Double.parseDouble(formatstr) == 0)
        {
            formatstr = "0.0";
        }
        return formatstr;
    }
}
