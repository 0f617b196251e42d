/*
 * Builds and sends plain-text, HTML and attachment emails with JavaMail over SMTP, using the
 * static server host and port 25 with no authentication. The feedback, invitation,
 * API-registration and SharePoint helpers each build a subject, recipients and body, then hand
 * them to despatch or despatchwithAttachement. Both of those create a new Session on every call
 * and catch any exception, printing it instead of throwing. Reply-to addresses collected by
 * addReplyTo stay in the instance's vec and are applied only when despatch sends from the no-reply
 * address, so they must be added before that despatch call.
 */
package com.adventnet.zohoapi.util;

import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/*
 * A wrapper class for all the email functions.
 */

public class MailUtil 
{
	
	Logger logger = Logger.getLogger(MailUtil.class.getName());
	
    /**
     * The static server field is set when the class loads, before any constructor runs, so this
     * check sees the system property value; because the field is static, the "smtp" fallback
     * applies to every instance created afterwards.
     */
    public MailUtil()
    {
    	logger.info("mail.server0 :"+server);
        if(server == null || server.equals(""))
        {
            server = "smtp";
        }
        logger.info("mail.server1 :"+server);
    }    
    
    /**
     * Read once from the mail.sserver system property; a null or empty value is replaced by the
     * constructor.
     */
    public static String server   = System.getProperty("mail.sserver");
    public static int port        = 25;
    /**
     * Reply-to addresses for this instance, in insertion order; entries build up across calls made
     * on the same MailUtil.
     */
    private Vector vec            = new Vector();

    /**
     * An address that InternetAddress rejects is dropped silently, so callers get no sign that it
     * was skipped.
     */
    public void addReplyTo(String email)
    {
       try
       {
           InternetAddress toAdd =  new InternetAddress(email);
           vec.add(toAdd);
       }
       catch(Exception exp)
       {
        
       }
    }
    //License related mail sending code
    public void despatchwithAttachement(String subject, String email, String mailcontent, String contentType, String sender, String mailLangCode,String attachement,String attachementFileName)
    {	
       String utf8="UTF-8";
       try
       {
           // The same settings are used in despatch: 10-second connect and read timeouts and SMTP
           // auth turned off, which matches the null Authenticator given to the Session.
           Properties props = new Properties();
           props.put("mail.smtp.host",server);
           props.put("mail.smtp.port",port);
           props.put("mail.smtp.connectiontimeout","10000");
           props.put("mail.smtp.timeout","10000");
           Authenticator authen = null;
           props.put("mail.smtp.auth","false");          
           
           Session session = Session.getInstance(props,authen);
           MimeMessage msg = new MimeMessage(session);
           
           // For JP Charset mail encode
           if(mailLangCode != null && mailLangCode.equals("ja"))
           {
               msg.setSubject(MimeUtility.encodeText(subject, "ISO-2022-JP", "B"));
           }
           else
           {
               msg.setSubject(subject,utf8);
           }

			 // Transport.send below sends mimemessage, which carries the sender, date, plain
			 // subject, recipients and the two-part body built next.
			 MimeMessage mimemessage = new MimeMessage(session);
			 mimemessage.setFrom(new InternetAddress(sender));
			 mimemessage.setSentDate(new Date());
			 mimemessage.setSubject(subject);
			 mimemessage.addHeader("MIME-Version", "1.0");
			 
			 // With a null or empty email no TO recipients are set; setRecipients with a String
			 // parses it as a comma-separated address list.
			 if (email != null && !email.equals(""))
			 {
				 mimemessage.setRecipients(Message.RecipientType.TO, email);
			 }
			 
			 // Part order is body first, then attachment; the loop below adds them to the
			 // multipart in that order.
			 Vector vBodyParts = new Vector();
			 MimeBodyPart bodyPart = new MimeBodyPart();
			 bodyPart.setContent(mailcontent, contentType);
			 bodyPart.setHeader("Content-Type", contentType);
			 vBodyParts.add(bodyPart);
			
			 bodyPart = new MimeBodyPart();
			 
			 // The attachment is typed application/octet-stream whatever the file name says, and
			 // is sent with an attachment disposition so mail clients offer it as a download named
			 // attachementFileName.
			 DataSource[] adsAttachment = new DataSource[1];
			 adsAttachment[0] = new ByteArrayDataSource(  
			       								attachementFileName,
			       								attachement,
			       								"application/octet-stream" );
			 
			 bodyPart.setDataHandler( new DataHandler( adsAttachment[0] ) );

			 bodyPart.setDisposition( Part.ATTACHMENT );
			 bodyPart.setFileName( attachementFileName );
			 					 
			 vBodyParts.add(bodyPart);
			
			 // A multipart of subtype "related" holds both parts: the content part with the
			 // caller's content type and the attachment.
			 MimeMultipart multipart = new MimeMultipart( "related" );
			
			 for( int k=0; k < vBodyParts.size(); k++ ) {
				multipart.addBodyPart( (MimeBodyPart)vBodyParts.elementAt(k) );
			 }
			
			 mimemessage.setContent(multipart);
           // For JP Charset mail encode
           if(mailLangCode != null && mailLangCode.equals("ja"))
           {
               System.out.println("Set Japanese encoding for the User");
               msg.setContent(mailcontent , contentType+"; charset=iso-2022-jp" );
               msg.addHeader("Content-Transfer-Encoding","7bit");
           }
           else
           {           	
              msg.setContent(mailcontent , contentType+"; charset=UTF-8");
              msg.addHeader("Content-Transfer-Encoding","base64");
           }
           Transport.send(mimemessage);
       }
       catch(Exception e)
       {
           // Any failure, such as a bad sender address or an SMTP error, ends here; the caller
           // gets no exception and no return value that shows the mail was not sent.
           System.out.println("Exception in sending licnese file ");
           e.printStackTrace();
       }
    }
    public void despatch(String subject, String email, String content, String mailLangCode)
    {
        // Sends plain text from the administrator name in ApiInfoProperty, which the sender check
        // in the six-argument despatch routes through the no-reply address.
        despatch(subject,email,content,"text/plain",ZohoAPIConstants.ApiInfoProperty.getProperty("ZohoAPIAdministrator"),mailLangCode);
    }

    /**
     * The sender decides the From header. If it is the administrator value or fails
     * GeneralUtils.validateEmail, mail goes out from the NoReplyMail address with sender as the
     * display name, along with the collected reply-to list; otherwise sender is the From address
     * and vec is ignored. A null sender or email throws inside the try and is only printed.
     */
    public void despatch(String subject, String email, String content, String contentType,String sender, String mailLangCode)
    {
        String utf8="UTF-8";
        try
        {
            Properties props = new Properties();
            props.put("mail.smtp.host",server);
            props.put("mail.smtp.port",port);
            props.put("mail.smtp.connectiontimeout","10000");
            props.put("mail.smtp.timeout","10000");
            Authenticator authen = null;
            props.put("mail.smtp.auth","false");          
            
            Session session = Session.getInstance(props,authen);
            MimeMessage msg = new MimeMessage(session);

            if(mailLangCode != null && mailLangCode.equals("ja"))
            {
                msg.setSubject(MimeUtility.encodeText(subject, "ISO-2022-JP", "B"));
            }
            else
            {
                msg.setSubject(subject,utf8);
            }
            // The administrator comparison runs first, so a sender equal to that configured value
            // always goes through the no-reply path, even when it is a valid address.
            if(sender.equals(ZohoAPIConstants.ApiInfoProperty.getProperty("ZohoAPIAdministrator")) || !GeneralUtils.validateEmail(sender))
            {
                 // The two-argument InternetAddress treats sender as the display name only; the
                 // address part comes from the NoReplyMail property.
                 InternetAddress fromAddr = new InternetAddress(ZohoAPIConstants.ApiInfoProperty.getProperty("NoReplyMail"),sender);
                 msg.setFrom(fromAddr);
                 setReplyToAdd(msg);
            }
            else
            {
                InternetAddress fromAddr = new InternetAddress(sender);
                msg.setFrom(fromAddr);
            }
            msg.setSentDate(new Date());

            StringTokenizer st = new StringTokenizer(email,", | \n");
            InternetAddress[] addresses = new InternetAddress[st.countTokens()];
            int i=0;
            while(st.hasMoreTokens())
            {
                addresses[i] = new InternetAddress(st.nextToken().trim());
                System.out.println(addresses[i]);
                i++;
            }

            msg.addRecipients(Message.RecipientType.TO,addresses);

            // For JP Charset mail encode
            if(mailLangCode != null && mailLangCode.equals("ja"))
            {
                // For "ja" the body is labelled ISO-2022-JP with 7bit transfer encoding, to match
                // the B-encoded ISO-2022-JP subject set above.
                System.out.println("Set Japanese encoding for the User");
                msg.setContent(content , contentType+"; charset=iso-2022-jp" );
                msg.addHeader("Content-Transfer-Encoding","7bit");
            }
            else
            {
                // Every other language code, including null, gets a UTF-8 body with a base64
                // Content-Transfer-Encoding header.
                msg.setContent(content , contentType+"; charset=UTF-8" );
                msg.addHeader("Content-Transfer-Encoding","base64");
            }
            Transport.send(msg);
        }
        catch(Exception exp)
        {
            exp.printStackTrace();
            System.out.println(" Error while Sending Mail." +  exp.getMessage());
        }
    }
    /**
     * With no collected addresses it returns early, so replies go to the From address. Otherwise
     * the fixed feedback address comes first, then vec in order: two collected addresses give an
     * array of three. A failure while building the list is ignored and leaves Reply-To unset.
     */
    private void setReplyToAdd(Message msg)
    {
         if(vec.size()<=0)
         {
             return;
         }
         try
         {
            InternetAddress add = new InternetAddress("feedback@mail.example");
            int siz = vec.size();
            InternetAddress arr[] = new InternetAddress[siz + 1] ;
            arr[0] =  add;
            for(int x = 0 ; x < siz ; x++)
            {
                 arr[x + 1] =  (InternetAddress)vec.elementAt(x);
            }
            msg.setReplyTo(arr);
         }
         catch(Exception exp)
         {
         }

    }

    /**
     * Reply-To gets the caller's address when the argument contains "@"; otherwise it gets an
     * empty string, which addReplyTo either stores or drops. Null emailorname throws from
     * isEmailId. The result is "mailsent" whether or not despatch actually delivered, because
     * despatch catches its own failures.
     */
    public String logFeedBack(String emailorname,String content)
    {
        String emailid;
        if(isEmailId(emailorname))
        {
            emailid = emailorname;
        }
        else
        {
            try
            {
            	emailid = "";
            }
            catch(Exception exp)
            {
            	emailid = "";
                System.out.println(exp + "Emailid for user name not found");
            }
        }
        addReplyTo(emailid);

        String subject = ZohoAPIConstants.ApiInfoProperty.getProperty("FeedbackSubject");
        // A null language code selects the UTF-8 path, and the four-argument despatch sends as the
        // administrator, so the reply-to list added just above is applied.
        despatch(subject, ZohoAPIConstants.ApiInfoProperty.getProperty("FeedBackMailAddress"), content,null);
        return "mailsent";
    }
    /**
     * Sends two mails with the same subject: discussionContent to the discussions address, then
     * content to SupportMailAddress. Both use the reply-to list of this instance, which now
     * includes the address added above. It returns "mailsent" unconditionally.
     */
    public String sendFeedBackToDiscussions(String emailorname,String content,String subject,String discussionContent,String userName)
    {
    	// A blank userName falls back to emailorname, and it is then used as the sender of the
    	// discussions mail.
    	if(userName == null || userName.equals(""))
		{
			userName=emailorname;
		}
    	String emailid;
        if(isEmailId(emailorname))
        {
            emailid = emailorname;
        }
        else
        {
            try
            {
            	emailid = "";
            }
            catch(Exception exp)
            {
            	emailid = "";
                System.out.println(exp + "Emailid for user name not found");
            }
        }
        addReplyTo(emailid);
        // If userName is not a valid email it becomes the display name on the no-reply address; if
        // it is valid, it becomes the From address itself.
        despatch(subject, "discussions@forum.example", discussionContent, "text/plain",userName,null);
        despatch(subject, ZohoAPIConstants.ApiInfoProperty.getProperty("SupportMailAddress"), content,null);
        return "mailsent";
    }

    /**
     * Any string containing "@" counts as an email, for example "bob@" gives true; a null argument
     * throws NullPointerException.
     */
    private static boolean isEmailId(String emailorname)
    {
        if(emailorname.indexOf("@") > -1)
        {
            return true;
        }
        return false;
    }
    /**
     * Each comma-separated piece is sent as its own mail; despatch splits and trims each piece
     * again on its own delimiters. Failed sends are swallowed, so the result is always "SUCCESS"
     * unless emailIds is null.
     */
    public String sendInvitationMessage(String emailIds, String content) throws Exception
	{
        String[] emailId = emailIds.split(",");
        if(emailId.length > 0)
        {
            for(int i=0; i< emailId.length; i++)
            {
                despatch("ZohoShow Remote Presentation Invitation",emailId[i], content,null);
            }
        }
        return "SUCCESS";
    }
    /**
     * Sends an HTML mail to the apiMail address with username as sender; "en" selects UTF-8. A
     * username that is not a valid email is shown as the display name of the no-reply address.
     */
    public void zohoApiRegistration(String username, String emailid,String usage,String company,String description) throws Exception
	{
    	
        String content = apiMailContent(username, emailid, usage, company, description);
        despatch("Zoho Api Registration", ZohoAPIConstants.ApiInfoProperty.getProperty("apiMail"), content,"text/html",username,"en");
	}
    
    public String apiMailContent(String username, String emailid,String usage,String company,String description){

    	// the values are text of the HTML mail: no markup of theirs reaches it
    	username = GeneralUtils.replaceSpecialCharactersForDocName(username);
    	emailid = GeneralUtils.replaceSpecialCharactersForDocName(emailid);
    	usage = GeneralUtils.replaceSpecialCharactersForDocName(usage);
    	company = GeneralUtils.replaceSpecialCharactersForDocName(company);
    	description = GeneralUtils.replaceSpecialCharactersForDocName(description);
    	// Each labelled field becomes its own line, separated by <br>, and username appears both
    	// in the greeting and on the UserName line.
    	StringBuffer buff = new StringBuffer();
		buff.append("Dear Team ,<br> <br>");
        buff.append("This is " +username+ " registered for API Key with following details. <br> ");
        
        buff.append("<br>");
    	buff.append("UserName        : "+username);
    	
        buff.append("<br>");
        buff.append("Email ID        : "+emailid);
        
        buff.append("<br>");
        buff.append("Usage           : "+usage);
       	
        buff.append("<br>");
        buff.append("Company         : " +company);
        
        buff.append("<br>");
        buff.append("Description     : " +description);
      	
        buff.append("<br>");
        
        
        return buff.toString();
    }
    /**
     * Fills the SharePoint licence template from the locale's email properties and sends it with
     * the licence attached from the no-reply address. The locale's language code picks the
     * charset, so a Japanese locale gives an ISO-2022-JP subject. A null subscription or
     * userLocale throws NullPointerException here, outside any catch.
     */
    public void sharePointRegistrationMail(String to, String username, String numclie, String subscription, Locale userLocale,String attachement,String attachementFileName)
    {
    	 Properties emailProp = LocaleInformation.getEmailPropertyFile(userLocale);
         String  subject      = emailProp.getProperty("SharePointSub");
         StringBuffer  content = new StringBuffer();

         content.append(emailProp.getProperty("DearUser"));
         content.append("<br/><br/>"+emailProp.getProperty("ThanksNote")+"<br/>");
         content.append("<br/><br/>"+emailProp.getProperty("LicenseIfno"));
        
         content.append("<br/>"+emailProp.getProperty("LicenseDetails")+"<br/>");
         
         content.append("<br/>"+emailProp.getProperty("ZohoUserInfo"));
         content.append("<br/>"+emailProp.getProperty("MailInfo"));
         content.append("<br/>"+emailProp.getProperty("ClientInfo"));
         content.append("<br/>"+emailProp.getProperty("SubscriptionInfo"));

         content.append("<br/><br/>"+emailProp.getProperty("SharePointMessage1"));
         content.append("<br/><br/>"+emailProp.getProperty("SharePointMessage2"));
         content.append("<br/><br/>"+emailProp.getProperty("Bestregards"));
         content.append("<br/>"+emailProp.getProperty("SharePointTeam"));
         content.append("<br/><br/>---------------------------------------------------------------------------------------------<br/>"+emailProp.getProperty("EMAILFOOTERHTML"));

         String cont = content.toString();
         
         // The values passed to replaceAll are regex replacement strings, so a "$" or "\" in
         // username, to, numclie or the link properties is read as a group reference or escape
         // rather than as plain text.
         String userStr = "<span style=\"font-weight: bold;\">"+username+"</span>";
         
         // Substitute the placeholders of the mail template
         cont = cont.replaceAll("\\$USER", userStr);
         cont    = cont.replaceAll("\\$EMAIL", to);
         cont    = cont.replaceAll("\\$NC", numclie);
         // Only the exact code "MONT" maps to Monthly; any other value, including "", becomes
         // Annual.
         if(subscription.equals("MONT"))
         {
         	subscription = "Monthly";
         }
         else
         {
         	subscription = "Annual";
         }
         cont    = cont.replaceAll("\\$SUB", subscription);
         cont    = cont.replaceAll("\\$License", "<a href='"+emailProp.getProperty("LicenseURL")+"'> "+emailProp.getProperty("HowtoApply")+"</a>");
         cont    = cont.replaceAll("\\$SUPEMAIL", "<a href='"+emailProp.getProperty("SharePointSupMail")+"'>"+emailProp.getProperty("SharePointSupMail")+"</a>");
         despatchwithAttachement(subject, to,  cont, "text/html",ZohoAPIConstants.ApiInfoProperty.getProperty("NoReplyMail"), userLocale.getLanguage(),attachement,attachementFileName);
    }
}
