/*
 * Struts action that shows the logged-in user's current plan. It finds the API key id from the
 * zuid, reads the subscription details from the plan bean bound to that id, and maps PLAN_NAME to
 * a number from 1 to 6 for the page, 0 when no name matches. Users without a key go to the plan
 * page, and sharepoint plans get their own page.
 */
package com.adventnet.zohoapi.services;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.zohoapi.bean.PlanBean;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;
import com.adventnet.zohoapi.util.UserUtil;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PlanDetails extends Action {

    Logger logger = Logger.getLogger(PlanDetails.class.getName());

    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {

        String loginName = UserUtil.getLoginName();
        String zuid = UserUtil.getZuid() + "";
        logger.info("I am in plan details page");
        ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean");
        String apikeyid = sBean.getAPIKeyIdFromZUID(zuid);
        // An empty id means no key exists yet, so the user is sent to pick a plan.
        if (apikeyid.equals("")){
            return mapping.findForward("plan");
        }
        PlanBean pBean = (PlanBean) BeanUtil.lookup("PlanBean", apikeyid);
        Hashtable plandet = pBean.getsubScriptionDetails();
        logger.info(plandet.toString());
        int plan = 0;
        // Names are matched case-insensitively; because a name can match at most one test, the two
        // separate if chains still yield one value.
        if (plandet.get("PLAN_NAME").toString().equalsIgnoreCase("Level1A")) {
            plan = 1;
        } else if (plandet.get("PLAN_NAME").toString().equalsIgnoreCase("Level2A")) {
            plan = 2;
        }
        if (plandet.get("PLAN_NAME").toString().equalsIgnoreCase("Level3A")) {
            plan = 3;
        } else if (plandet.get("PLAN_NAME").toString().equalsIgnoreCase("Level1B")) {
            plan = 4;
        } else if (plandet.get("PLAN_NAME").toString().equalsIgnoreCase("Level2B")) {
            plan = 5;
        }
        if (plandet.get("PLAN_NAME").toString().equalsIgnoreCase("Level3B")) {
            plan = 6;
        }
        request.setAttribute("plan", plan);
        // Add-ons are stored joined by "::" and are shown separated by spaces.
        request.setAttribute("Addons", plandet.get("ADD-ON").toString().replaceAll("::", " "));
        logger.log(Level.INFO,"is the plan" + plandet);
        // Sharepoint plans also expose price and period, and skip the upgrade page.
        if (plandet.get("PLAN_NAME").toString().equalsIgnoreCase("sharepoint")) {
            request.setAttribute("PRICE", (Double) plandet.get("PRICE"));
            request.setAttribute("SUBSCRIPTIONPERIOD",(Integer) plandet.get("SUBSCRIPTIONPERIOD"));
            return mapping.findForward("sharepoint");
        }
        return mapping.findForward("upgrade");
    }
}
