/*
 * Holds a user id and nickname in public mutable fields, null until assigned.
 */
package com.alibaba.icbu.alisupplier.alivepush.tblive_push.common;

public class UserInfo {
    public String mUserId;
    public String mUserNick;
}
