/*
 * Gathers the logged-in user's API-key record, company details and billing plan into request
 * attributes for the dashboard view. The key id from the first lookup scopes the second
 * UserAPIKeyBean lookup and the PlanBean lookup, so that lookup must run first. The action then
 * forwards to "success".
 */
package com.adventnet.zohoapi.services;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.zohoapi.bean.PlanBean;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;
import com.adventnet.zohoapi.util.UserUtil;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DashBoardDetails extends Action
{

    Logger logger = Logger.getLogger(DashBoardDetails.class.getName());

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        String zuid = UserUtil.getZuid() + "";
        logger.log(Level.INFO, "zuid is " + zuid);
        UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean");
        Hashtable apikeydet = uBean.getApiKeyInfo(zuid);
        logger.log(Level.INFO, "apikey id is" + apikeydet);

        // Throws a NullPointerException if the user has no key record with an ApikeyId.
        String apikeyid = apikeydet.get("ApikeyId").toString();

        uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean", apikeyid);
        Map compdet = uBean.getCompanyDetails();
        logger.log(Level.INFO, compdet + "");
        ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean", apikeyid);
        PlanBean pBean = (PlanBean) BeanUtil.lookup("PlanBean", apikeyid);

        Calendar cal = Calendar.getInstance();

        logger.log(Level.INFO, "year is " + Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        logger.log(Level.INFO, "Month is " + Calendar.MONTH + "Year is " + cal.get(Calendar.YEAR));

        // The current plan comes from the key-scoped bean, so it reflects this user's key only.
        Hashtable billingdet = pBean.getPlanUsedByUser();


        request.setAttribute("compdetails", compdet);

        request.setAttribute("apikeydetails", apikeydet);
        request.setAttribute("billingdetails", billingdet);
        // The view reads the three attributes set above.
        return mapping.findForward("success");
    }
}
