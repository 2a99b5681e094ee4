// Stand-in for the outside library com.ali.user.mobile.model (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.model;

public class LoginParam {
    public Object deviceTokenKey;
    public Object errorCode;
    public Object externParams;
    public Object h5QueryString;
    public Object havanaId;
    public Object isEmailLogin;
    public Object isFoundPassword;
    public Object isFromAccount;
    public Object isFromRegister;
    public boolean isFromSNS;
    public boolean isInBindMode;
    public Object loginAccount;
    public Object loginPassword;
    public Object loginSite;
    public Object loginSourcePage;
    public Object loginSourceType;
    public CharSequence loginType;
    public Object scene;
    public Object slideCheckcodeSid;
    public String snsToken;
    public Object snsType;
    public Object source;
    public Object spm;
    public String tid;
    public CharSequence token;
    public Object tokenType;
    public Object traceId;
}
