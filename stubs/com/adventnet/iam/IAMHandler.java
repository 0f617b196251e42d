package com.adventnet.iam;

// Stand-in for the sign-in service's handler of user, organisation and group events.

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IAMHandler
{
	void handleUser(User user, HttpServletRequest request, HttpServletResponse response) throws IAMException;

	void deleteUser(long zuid, HttpServletRequest request, HttpServletResponse response) throws IAMException;

	void handleOrg(Org org, HttpServletRequest request, HttpServletResponse response) throws IAMException;

	void deleteOrg(long zoid, HttpServletRequest request, HttpServletResponse response) throws IAMException;

	void deleteGroup(long groupId, HttpServletRequest request, HttpServletResponse response) throws IAMException;

	void handleGroup(Group group, HttpServletRequest request, HttpServletResponse response) throws IAMException;
}
