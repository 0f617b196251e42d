/*
 * Holds one error's code, message, string and HTTP status, set only by the constructor. The
 * message is resolved through LocaleInformation.getMsg on each call, optionally with replacement
 * tokens.
 */
package com.adventnet.zohoapi.exception;

import com.adventnet.zohoapi.util.LocaleInformation;

public class ErrorObject {
 
	private int errorCode = -1;
	public int getErrorCode ()
	{
		return errorCode;
	}
	private String errMsg = null;
	public String getErrMsg ( LocaleInformation localeInfo )
	{
		return localeInfo.getMsg(errMsg);
	}
	public String getErrMsg ( LocaleInformation localeInfo, String... replaceTokens )
	{
		return localeInfo.getMsg(errMsg, replaceTokens);
	}
	/**
	 * The single constructor always overwrites this 200 default.
	 */
	private int httpStatusCode = 200;
	public int getHttpStatusCode ()
	{
		return httpStatusCode;
	}
	private String errStr = null;
	public String getErrorObjectStr ()
	{
		return errStr;
	}
	public ErrorObject (int errorCode, String errMsg, String errStr,int httpStatusCode)
	{
		this.errorCode = errorCode;
		this.errMsg = errMsg;
		this.errStr = errStr;
		this.httpStatusCode = httpStatusCode;
	}
}
