// Written from the program's own callers: the members they use.
package com.ali.user.mobile.rpc;

public class HistoryAccount {
    public int alipayHid;
    public String headImg;
    public Object loginSite;
    public Object loginTime;
    public Object tokenKey;
    public Object userId;
    public String userInputName;

    public HistoryAccount(String arg0, String arg1, Object arg2, long arg3, int arg4, CharSequence arg5, Long arg6, String arg7, Object arg8, String arg9, Object arg10, Object arg11, Integer arg12) {}
    public HistoryAccount() {}
}
