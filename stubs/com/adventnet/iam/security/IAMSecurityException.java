package com.adventnet.iam.security;

// Stand-in for the sign-in service's security failure, carrying its error code string.

public class IAMSecurityException extends RuntimeException
{
	private String errorCode;
	private String parameterName;

	public IAMSecurityException(String errorCode)
	{
		this(errorCode, null);
	}

	public IAMSecurityException(String errorCode, String parameterName)
	{
		super(errorCode);
		this.errorCode = errorCode;
		this.parameterName = parameterName;
	}

	public String getErrorCode()
	{
		return errorCode;
	}

	public String getParameterName()
	{
		return parameterName;
	}
}
