// Stand-in for the OpenIM (mobileim) SDK: YWPwdType, written from what the program's callers use.
package com.alibaba.mobileim.login;

public class YWPwdType {
    public static String DaldaFenBToken = "DaldaFenBToken";
    public static com.alibaba.mobileim.login.YWPwdType annoy = null;
    public static com.alibaba.mobileim.login.YWPwdType havana_token = null;
    public static com.alibaba.mobileim.login.YWPwdType openID = null;
    public static com.alibaba.mobileim.login.YWPwdType pwd = null;
    public static boolean ssoToken = false;
    public static com.alibaba.mobileim.login.YWPwdType token = null;
    public static boolean trust_token = false;
    public Object getValue() { return null; }
}
