/*
 * Reports on the key given in the "apikey" parameter, using a ServiceAPIKeyBean looked up under
 * "Public". When "info" is given with any value other than "false", the key's details are written
 * as JSON. Otherwise the key's status is mapped to one plain-text word.
 */
package com.adventnet.zohoapi.services;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;
import com.adventnet.zohoapi.util.APIDefs;

import java.io.PrintWriter;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ValidateApiKeyService extends Action
{    
    Logger logger = Logger.getLogger(ValidateApiKeyService.class.getName());
    
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception 
    {
       String apikey = request.getParameter("apikey");
       String info = request.getParameter("info");
       response.setCharacterEncoding("UTF-8");
       PrintWriter out = response.getWriter();
       
       ServiceAPIKeyBean sBean = (ServiceAPIKeyBean)BeanUtil.lookup("ServiceAPIKeyBean","Public");
       
       // A missing info parameter and the exact string "false" both select the status branch;
       // "FALSE" selects JSON.
       if(info != null && !info.equals("false"))
       {
            out.println(sBean.getAPIKeyInfoAsJson(apikey));
       }
       else
       {
            // A status that matches none of the four constants writes nothing, leaving an empty
            // body.
            int status = sBean.getKeyStatus(apikey);
            if(status == APIDefs.ACTIVE)
            {
                // Uses print rather than println, so "valid" has no line ending while the other
                // three words do.
                out.print("valid");
            }
            else if(status == APIDefs.INACTIVE)
            {
                out.println("disable");
            }
            else if(status == APIDefs.DELETED)
            {
                out.println("deleted");
            }
            else if(status == APIDefs.INVALID)
            {
                out.println("invalid");
            }
       }
       // Returning null tells Struts the response is already written, so no forward occurs.
       return null;
    }

}
