/*
 * Holds the integer user-domain codes 1, 2 and 3 and one action string, shared as constants across
 * the login package.
 */
package com.alibaba.icbu.alisupplier.api.login;

public class Login {
    /**
     * 用户属于taobao
     */
    public static final int USER_DOMAIN_TAOBAO = 1;
    /**
     * 用户属于1688;
     */
    public static final int USER_DOMAIN_1688 = 2;
    /**
     * 用户属于国际站英文站
     */
    public static final int USER_DOMAIN_ICBU = 3;
    public static final String ACTION_INIT_ACTIVITY_START = "com.taobao.daldafen.initactivity";

}
