package com.adventnet.iam;

// Stand-in for the sign-in service's failure.

public class IAMException extends Exception
{
	public IAMException(String message)
	{
		super(message);
	}
}
