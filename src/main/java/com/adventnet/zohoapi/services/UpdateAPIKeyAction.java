/*
 * Struts action that updates the API key named by the "apikeyid" request parameter for the current
 * user. The key details are re-read into the request only after an update returns a key id.
 */
package com.adventnet.zohoapi.services;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;
import com.adventnet.zohoapi.util.UserUtil;

import java.util.Hashtable;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action to update the API key given in the request and expose the user's API key details.
 */

public class UpdateAPIKeyAction extends Action{
    Logger logger =Logger.getLogger(UpdateAPIKeyAction.class.getName());
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,HttpServletResponse response) throws Exception 
    {
        logger.info("Inside UpdateAPIKeyAction..");        
        String zuid           = UserUtil.getZuid() + "";
        String apikeyId       = request.getParameter("apikeyid");
        UserAPIKeyBean uBean  = (UserAPIKeyBean)BeanUtil.lookup("UserAPIKeyBean");
        String keyId = null;       
        // Without an apikeyid parameter, no update is attempted and keyId stays null, so no
        // details are loaded either.
        if(apikeyId!=null)
        {
        keyId = uBean.updateAPIKey(apikeyId,zuid, "summa",0);        
        logger.info("keyId :" + keyId );
        }
        // A null return from updateAPIKey also skips loading the details.
        if(keyId!=null){
                Hashtable apikeydet = uBean.getApiKeyInfo(zuid);
                request.setAttribute("apikeydetails",apikeydet);
        }
        // A null ActionForward tells Struts not to forward anywhere after this action.
        return null;
        } 
      }
