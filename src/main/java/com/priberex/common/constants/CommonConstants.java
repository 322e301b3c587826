/*
 * Holds string values used as action names, such as update, delete, login success, profile changes
 * and logout, plus one key named code.
 */
package com.priberex.common.constants;

public final class CommonConstants {
  public static String updateAction = "update";
  public static String deleteAction = "delete";
  public static String codeKey = "code";
  public static String loginSuccessAction = "login_success";
  //change user info
  public static String changeNameAction = "change_name";
  public static String changeSignAction = "change_sign";
  public static String changeCountryAction = "change_country";
  public static String logoutAction = "logout";
}
