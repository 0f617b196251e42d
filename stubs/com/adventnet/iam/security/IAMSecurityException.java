package com.adventnet.iam.security;

// Stand-in for the sign-in service's security failure, carrying its error code string.

public class IAMSecurityException extends RuntimeException
{
	private String errorCode;
	private String parameterName;

	public IAMSecurityException(String errorCode)
	{
		super(errorCode);
		this.errorCode = errorCode;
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
