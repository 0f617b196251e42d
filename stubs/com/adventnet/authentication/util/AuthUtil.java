package com.adventnet.authentication.util;

// Stand-in for the sign-in service's credential look-up.

import com.adventnet.authentication.Credential;

public class AuthUtil
{
	public static Credential getUserCredential()
	{
		return null;
	}
}
