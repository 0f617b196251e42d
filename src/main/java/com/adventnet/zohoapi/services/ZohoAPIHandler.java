package com.adventnet.zohoapi.services;

import com.adventnet.iam.Group;
import com.adventnet.iam.IAMException;
import com.adventnet.iam.IAMHandler;
import com.adventnet.iam.Org;
import com.adventnet.iam.User;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * IAM handler for the API service. Only user add/modify events are logged;
 * the other IAM events are ignored.
 */
public class ZohoAPIHandler implements IAMHandler {

  static Logger logger = Logger.getLogger(ZohoAPIHandler.class.getName());

  /**
   * Executes when a user is added/modified in the IAM system
   * 
   * @param user, the corresponding IAM user.
   * @param request - HttpServletRequest reference of request through which user was added/modified
   * @param response - HttpServletResponse reference of response after adding/modifying user
   */
  public void handleUser(User user, HttpServletRequest request, HttpServletResponse response)
      throws IAMException {
    try
    {
      long zoid = user.getZOID();
      long zuid = user.getZUID();
      logger.info("ZUID : " + zuid + " ZOID : " + zoid);
    }
    catch (Exception e)
    {
      logger.log(Level.SEVERE, "Exception while trying to check reserve space.", e);
    }
  }

  /**
   * Executes when a user is deleted from the IAM system
   * 
   * @param zuid - ZUID of the user being deleted
   * @param request - reference of request through which user was deleted
   * @param response - reference of response after deleting user
   */
  public void deleteUser(long zuid, HttpServletRequest request, HttpServletResponse response)
      throws IAMException {
  }

  /**
   * Executes when an organisation is added/modified in the IAM system
   * 
   * @param org, the corresponding IAM organisation.
   * @param request - HttpServletRequest reference of the request
   * @param response - HttpServletResponse reference of the response
   */
  public void handleOrg(Org org, HttpServletRequest request, HttpServletResponse response)
      throws IAMException {
  }

  /**
   * Executes when an organisation is deleted from the IAM system
   * 
   * @param zoid, the zoid of the organisation being deleted.
   * @param request - HttpServletRequest reference of the request
   * @param response - HttpServletResponse reference of the response
   */
  public void deleteOrg(long zoid, HttpServletRequest request, HttpServletResponse response)
      throws IAMException {
  }

  @Override
  public void deleteGroup(long param, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws IAMException {

  }

  @Override
  public void handleGroup(Group group, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws IAMException {

  }
}
