package com.taobao.daldafen.icbu.sns.utils;

/**
 * The signed-in seller's profile as handed to a social-share page; isLoginIn is false (and the
 * rest empty) when no account is signed in.
 */
public class SNSAccountInfo {
    public boolean isLoginIn;
    public String service;
    public String firstName;
    public String lastName;
    public String companyName;
    public String email;
    public String mobilePhone;
    public String phone;
    public String countryShortName;
    public String countryFullName;
    public String countryCode;
    public String areaCode;
    public String avatar;
    public String accountInfo;
}
