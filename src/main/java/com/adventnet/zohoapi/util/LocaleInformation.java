package com.adventnet.zohoapi.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.regex.Matcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.util.PropertyMessageResources;

/** 
* Class contains the methods required to obtain the user locale information from request and session objects       
**/
public class LocaleInformation {
	
	// Variable to hold Message Resources object.
	private PropertyMessageResources myMessages;
	// Variable to hold Locale object.
	private Locale myLocale;
	private boolean transMode;
	
	ResourceBundle rb = null;
	
	public LocaleInformation() {
		//default
	}
   
	public LocaleInformation(HttpServletRequest request,HttpSession session){
        //get Message Resources object from request
        changeLocaleInformation(request,session);
    }

    public void changeLocaleInformation(HttpServletRequest request,HttpSession session){
       
        //get Message Resources object from request
        myMessages = (PropertyMessageResources)request.getAttribute("org.apache.struts.action.MESSAGE");
        //get locale object from session
        myLocale   = (Locale)session.getAttribute("org.apache.struts.action.LOCALE");
    }
	
	public ResourceBundle getResourceBundle(Locale loc)
	{
		rb = ResourceBundle.getBundle("resources/MessageResources", loc);
		return rb;
	}
	
	/**
     * @return the myLocale
     */
    public Locale getMyLocale() {
        return myLocale;
    }
    
    public void setLocale(Locale myLocale){
        this.myLocale = myLocale;
    }

    public String getLanguage(){
        return  myLocale.getLanguage();
    }

    public String getCountry(){
        return  myLocale.getCountry();
    }
    
    
    /**
     * Method that returns a message for that message key based on Locale.
     * @param msgKey  message key
     * @return String locale based message, or the key itself if none is found
     */
    public String getMsg(String msgKey){
        if ( myMessages != null && myMessages.getMessage(myLocale,msgKey) != null )
        	return myMessages.getMessage(myLocale,msgKey);
        else 
        	return msgKey;
    }
	
	
	 /**
     * Method that returns a message for that message key based on Locale.
     * @param msgKey  message key
     * @param args    message arguments, arbitrary number
     * @return the message with each {i} placeholder replaced by args[i]
     */
    public String getMsg(String msgKey, String... args) {
    	
        String msg = getMsg(msgKey);
        
        if ( msg != null && msg.length() > 0 && args != null) {
        	for ( int i = 0 ; i < args.length ; i++ ){
        		// quote the argument so that '$' and '\' are inserted literally; a null one reads "null"
        		String replacement = Matcher.quoteReplacement(String.valueOf(args[i]));
        		msg = msg.replaceAll("\\{" + i + "\\}" , replacement);
        	}
        }
        
        return msg;
    } 

    public static Properties getEmailPropertyFile(Locale loc)
	{
		Properties p = null;
		String basepath= "../webapps/zohoapi/WEB-INF/classes/resources/EmailMessageResources";
		String extn = ".properties";
		String filename = extn;
		String lang="en";
		if(loc !=null)
		{
			if(!(loc.getLanguage() == null || loc.getLanguage().equals("")))
			{
				lang=loc.getLanguage();
			}
			if( !((loc.getCountry() == null) || (loc.getCountry() == null || loc.getCountry().equals(""))))
			{
				lang+="_"+loc.getCountry();
			}
			if(!(lang.indexOf("en")>=0))
			{
				filename="_".concat(lang.concat(extn));
			}
		}
		System.out.println("LOCALE::: lang-"+lang+" filename-"+filename);
		InputStream stream = null;
		try{
	
			System.out.println("FILENAME ::: "+filename);
			stream = new FileInputStream(basepath.concat(filename));
			p = new Properties();
			p.load(stream);
		}catch(Exception ex){
			filename=basepath+extn;
			System.out.println("LOCALEINFO ::: email prop file for this locale not available.setting default file");
			try{//default
				stream = new FileInputStream(filename);
				p = new Properties();
				p.load(stream);
			}catch(Exception e){
				e.printStackTrace();
				
			}
		}finally{
			try{stream.close();}catch(Exception ex){}
		}
		return p;
	}
    

    
	public static Properties getPropertyFile(Locale loc)
	{
		Properties p = null;
		String basepath= "../webapps/zohoapi/WEB-INF/classes/resources/MessageResources";
		String extn = ".properties";
		String filename = extn;
		if(loc !=null)
		{
			String lang="en";
			if(!(loc.getLanguage() == null || loc.getLanguage().equals("")))
			{
				lang=loc.getLanguage();
			}
			if( !((loc.getCountry() == null) || (loc.getCountry() == null || loc.getCountry().equals(""))))
			{
				lang+="_"+loc.getCountry();
			}
			if(!(lang.indexOf("en")>=0))
			{
				filename="_".concat(lang.concat(extn));
			}
		}
		InputStream stream = null;
		try{
			stream = new FileInputStream(basepath.concat(filename));
			p = new Properties();
			p.load(stream);
		}catch(Exception ex){
			try{	
				p=null;
				stream.close();
			}catch(Exception e){
			}
		}finally{
			try{stream.close();}catch(Exception ex){}
		}
		return p;
	}
	

}
