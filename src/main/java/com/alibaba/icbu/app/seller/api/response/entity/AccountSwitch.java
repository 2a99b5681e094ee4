/*
 * Serializable record of one stored account for switching logins: email, name, icon and the member
 * account info.
 */
package com.alibaba.icbu.app.seller.api.response.entity;

import android.alibaba.member.sdk.pojo.AccountInfo;

import java.io.Serializable;

/**
 * 多账号登录模型
 */
public class AccountSwitch implements Serializable {

    public String email;

    public AccountInfo accountInfo;

    public String name;

    public String icon;

}
