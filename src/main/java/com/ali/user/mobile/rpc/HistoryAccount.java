// Written from the program's own callers: the members they use.
package com.ali.user.mobile.rpc;

public class HistoryAccount {
    public Object alipayHid;
    public Object headImg;
    public Object loginSite;
    public Object loginTime;
    public Object tokenKey;
    public Object userId;
    public CharSequence userInputName;
}
