/*
 * Carries an error as the ErrorObject taken from the shared table, plus the locale, message
 * arguments, an optional cause and the raw parameter name. Code, HTTP status and localised message
 * are all read from that entry, so the table must be loaded before these getters are used.
 */
package com.adventnet.zohoapi.exception;

import com.adventnet.zohoapi.util.LocaleInformation;

import javax.servlet.ServletException;

public class ZohoAPISecurityException extends ServletException 
{
	private String[] args = null;
	private ErrorObject errObj = null;
	private LocaleInformation localeInfo = null;
	private Throwable ex = null;
	private String paramName = null;
	
	public ZohoAPISecurityException(int errCode, LocaleInformation localeInfo, String... args)
	{
		this(errCode, localeInfo, null, args);
	}
	
	/**
	 * The cause is kept in its own field and not passed to the superclass.
	 */
	public ZohoAPISecurityException(int errCode, LocaleInformation localeInfo, Throwable ex, String paramName, String... args)
	{
		this.args = args;
		this.localeInfo = localeInfo;
		errObj = ShowErrorMessages.errorMsgs.get(new Integer(errCode));
		this.ex = ex;
		this.paramName = paramName;
	}

	public ZohoAPISecurityException(int errCode, LocaleInformation localeInfo, Throwable ex, String... args)
	{
		this(errCode, localeInfo, ex, null, args);
	}
	
	public String getLocalisedMessage()
	{
		return errObj.getErrMsg(localeInfo, args);
	}

	public int getHttpStatusCode()
	{
		return errObj.getHttpStatusCode();
	}
	
	public int getErrorCode()
	{
		return errObj.getErrorCode();
	}

	/**
	 * When a cause was given, its trace is printed in place of this exception's own.
	 */
	@Override
	public void printStackTrace()
	{
		if(ex != null)
		{
			ex.printStackTrace();
		}
		else
		{
			super.printStackTrace();
		}
	}
	
	public String getParamName()
	{
		return paramName;	
	}
}
