/*
 * Builds a seven-day bandwidth report for the caller's API key. The bean returns a numeric array
 * with two rows, one value per period. Each value is converted to text with four decimals, a third
 * row is added with the column totals, and the grand total of each row is computed. The text
 * table, the totals, the name "usage_last_7_days" and the timestamp go to the "success" view.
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

public class GetUsageReport extends Action {
      
    Logger logger = Logger.getLogger(GetUsageReport.class.getName());
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                                                     HttpServletResponse response) throws Exception {
  
     
    String zuid = UserUtil.getZuid() + "";
    ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean");

    String apikeyid = sBean.getAPIKeyIdFromZUID(zuid);
    logger.info("Apikey id is " + apikeyid);
    UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean", apikeyid);
  
    String time = Long.toString(System.currentTimeMillis());
    double[][] usage = uBean.getBandwidthUsageForLast7days(apikeyid, "last_7_days_" + time);
    // The text table has three rows: the two data rows and a row of column totals. The code
    // expects usage to have exactly two rows of equal length, because bounddata has two slots and
    // the totals row adds row 0 to row 1.
    String[][] usagestr  = new String[3][usage[0].length];

    logger.info("filename:" + "uds_7_days" + time);

    double bounddata[] = new double[2];
    String bounddatastr[] = new String[3];


    // Each row's values are summed into bounddata while they are formatted. bounddata[i] is reset
    // to 0 before each row is summed.
    for(int i=0;i<usage.length;i++){
        int usglength = usage[i].length;
        bounddata[i] = 0;
        for(int j=0;j<usglength;j++){  
            usagestr[i][j] = getDecimalFraction(usage[i][j]);
            bounddata[i] += usage[i][j];
        }
        bounddatastr[i] = getDecimalFraction(bounddata[i]);
    }

    // last row holds the per-column totals of the first two rows
    for(int j=0;j<usage[0].length;j++){
        usagestr[usage.length][j] = getDecimalFraction(usage[0][j]+usage[1][j]);
    }
    // The third total is the sum of both row totals. For example, row sums of 1.5 and 2.5 give
    // "1.5000", "2.5000" and "4.0000".
    bounddatastr[2] = getDecimalFraction(bounddata[0]+bounddata[1]);  
    request.setAttribute("bounddata",bounddatastr);
    request.setAttribute("usage", usagestr);
    request.setAttribute("name", "usage_last_7_days");
    request.setAttribute("time", time);
  
    return mapping.findForward("success");
    }

    /**
     * Formats a value with exactly four decimals. Any value that rounds to zero, such as 0.00004
     * ("0.0000"), is shown as "0.0". A value like 1.23456 gives "1.2346".
     */
    private String getDecimalFraction(double dval){
        String formatstr = new DecimalFormat("0.0000").format(dval);
        if(Double.parseDouble(formatstr)==0){
            formatstr = "0.0";
        }
        return formatstr;
    }
}
