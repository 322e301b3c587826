/*
 * Groups a user's account and profile text fields as public strings, with no behavior.
 */
package com.dorvania.z13.community.model;

public class UserAccountInfo {
    public String userAccount;
    public String userIcon;
    public String userName;
    public String gender;
    public String nation;
    public String sign;
    public String isV;
}
