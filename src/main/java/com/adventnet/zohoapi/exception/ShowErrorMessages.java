/*
 * Holds the error catalogue shared by the exception classes. loadErrorMessages reads each error
 * element of errors.xml under the server home and indexes it two ways: numeric code to
 * ErrorObject, and error string to code. The XPath expression is compiled once in the static
 * initialiser, and both tables stay empty until loading runs.
 */
package com.adventnet.zohoapi.exception;

import com.adventnet.zohoapi.util.GeneralUtils;
import com.adventnet.zohoapi.util.ZohoAPIConstants;

import java.util.Hashtable;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ShowErrorMessages
{
	public static Hashtable<Integer, ErrorObject> errorMsgs = new Hashtable<Integer, ErrorObject>();
	public static Hashtable<String, Integer> errorCodes = new Hashtable<String, Integer>();
	public static XPathExpression getErrors = null;

	static
	{
 		try 
 		{
  			XPathFactory factory = XPathFactory.newInstance();
			XPath xPath = factory.newXPath();
			getErrors = xPath.compile("//error");			
 		} 
 		catch (Exception e) 
 		{
			e.printStackTrace();
	 	}
	}

	public static void loadErrorMessages() throws Exception
	{
		String errPath = ZohoAPIConstants.SERVER_HOME + "/conf/ZohoAPI/errors.xml";	//No i18n
		System.out.println("Error path is " + errPath);
		Element root = GeneralUtils.loadXML(errPath);
		// //error matches error elements at any depth in the document.
		NodeList errors =  (NodeList)getErrors.evaluate(root, XPathConstants.NODESET);
		int len = errors.getLength();
		for(int i=0;i<len;i++)
		{
			Element errEle = (Element)errors.item(i);
			// The code and http_status_code attributes must parse as integers, or loading stops
			// and keeps the entries already added; a repeated code or string replaces the earlier
			// entry.
			int code = Integer.parseInt(errEle.getAttribute("code")); //No i18n
			String errMsg = errEle.getAttribute("err_msg"); //No i18n
			String errCodeStr = errEle.getAttribute("err_code_str"); //No i18n
			int httpStatusCode = Integer.parseInt(errEle.getAttribute("http_status_code")); //No i18n

			ErrorObject errObj = new ErrorObject(code, errMsg, errCodeStr, httpStatusCode);
			errorMsgs.put(new Integer(code), errObj);
			errorCodes.put(errCodeStr, new Integer(code));
		}
	}

	public static int getErrorCode(String errCodeStr)
	{
		// The string must already be in the loaded table.
		return errorCodes.get(errCodeStr).intValue();
	}
}
