/*
 * Sends one mail per request for three user actions: a complaint, a feature request, or a "tell a
 * friend" invitation. The first two copy the user's subject and text to the feedback address from
 * the API properties. The invitation sends a localized template, naming the user, to the addresses
 * the user entered. Every mail goes out as plain text with the user's email as sender. The action
 * returns a null forward and writes no body.
 */
package com.adventnet.zohoapi.services;

import com.adventnet.zohoapi.util.LocaleInformation;
import com.adventnet.zohoapi.util.MailUtil;
import com.adventnet.zohoapi.util.UserUtil;
import com.adventnet.zohoapi.util.ZohoAPIConstants;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class FeedBackService extends Action
{

    Logger logger = Logger.getLogger(FeedBackService.class.getName());

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // A request without an "action" parameter throws a NullPointerException at the first
        // comparison below.
        String action = request.getParameter("action");
        String c_t = "";
        String c_d = "";
        String emailids = "";
        String message = "";
        boolean sendus = false;
        String subject = "";

        // when the user clicks the complaint link
        if (action.equalsIgnoreCase("complaint"))
        {
            // Complaint and feature request fill the same subject and body variables, so both
            // reach the feedback mailbox in the same form.
            c_t = request.getParameter("c_t");
            c_d = request.getParameter("c_d");
            sendus = true;
        }        // when the user clicks the Feature Request  link
        else if (action.equalsIgnoreCase("featurerequest"))
        {
            c_t = request.getParameter("f_t");
            c_d = request.getParameter("f_d");
            sendus = true;
        }        // When the users clicks the tell a friend link
        else if (action.equalsIgnoreCase("tellafriend"))
        {
            // The address list is passed to despatch exactly as entered.
            emailids = request.getParameter("emailids");
            // the service's own invitation, naming the user, and no text of the user's
            message = LocaleInformation.getEmailPropertyFile(request.getLocale()).getProperty("TellAFriend").replace("$EMAIL", UserUtil.getEMailForUser(UserUtil.getLoginName()));
        }

        MailUtil mutil = new MailUtil();

        // An action matching none of the three cases also takes the invitation branch, with an
        // empty address list and empty message.
        if (sendus)
        {
            // The user's own email is the sender, so replies go back to the user.
            mutil.despatch(c_t, ZohoAPIConstants.ApiInfoProperty.getProperty("FeedBackMailAddress"), c_d, "text/plain", UserUtil.getEMailForUser(UserUtil.getLoginName()), "en");
        }
        else
        {
            mutil.despatch("Try this service", emailids, message, "text/plain", UserUtil.getEMailForUser(UserUtil.getLoginName()), "en");
        }
        return null;
    }
}
