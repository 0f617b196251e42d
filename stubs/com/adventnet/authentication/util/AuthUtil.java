package com.adventnet.authentication.util;

// Stand-in for the sign-in service's credential look-up: the signed-in user's ZUID and login name.

import com.adventnet.authentication.Credential;
import com.adventnet.iam.IAMUtil;
import com.adventnet.iam.User;

public class AuthUtil
{
	public static Credential getUserCredential()
	{
		User user = IAMUtil.getCurrentUser();
		return user == null ? null : new Credential(user.getZUID(), user.getLoginName());
	}
}
