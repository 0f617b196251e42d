/*
 * Returns the stored license file for the logged-in user's API key as a download. The key id is
 * found from the user's zuid and scopes the UserAPIKeyBean lookup. That bean's stored content at
 * the fixed license path is written to the response, and headers mark it as an attachment named
 * AdventNetLicense.xml.
 */
package com.adventnet.zohoapi.services;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.zohoapi.bean.ServiceAPIKeyBean;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;
import com.adventnet.zohoapi.util.UserUtil;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GenerateLicense extends Action
{

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        String zuid = UserUtil.getZuid() + "";
        ServiceAPIKeyBean sBean = (ServiceAPIKeyBean) BeanUtil.lookup("ServiceAPIKeyBean");
        String apikeyid = sBean.getAPIKeyIdFromZUID(zuid);
        request.getParameter("name");
        UserAPIKeyBean uBean = (UserAPIKeyBean) BeanUtil.lookup("UserAPIKeyBean", apikeyid);
        // Reads the stored license file for this key, the same file name offered in the download
        // header.
        byte[] data = uBean.getContent(apikeyid, "/Graphs/AdventNetLicense.xml");
        PrintWriter out = response.getWriter();
        // The bytes are decoded with the platform default charset before they are written through
        // the character writer.
        out.write(new String(data));
        response.setCharacterEncoding("UTF-8");
        response.setContentType("application/octet-stream");
        response.setHeader("Content-disposition", "attachment;filename=AdventNetLicense.xml");
        // A null forward, because the body has already been written.
        return null;
    }
}
