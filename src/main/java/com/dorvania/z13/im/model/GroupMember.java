/*
 * Data holder for one group member, exposing each value as a public field with no behaviour of its
 * own.
 */
package com.dorvania.z13.im.model;

import com.dorvania.z13.module.FastJsonModel;

public class GroupMember implements FastJsonModel {
    public String icon;
    public String name;
    public int role;
    public String sign;
    public int userId;
    public int isv;
    public int status;
    public int updatedTime;
}
