// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.model;

import com.ali.user.mobile.base.BaseLoginFragment;

public class LoginParam {
    public Object deviceTokenKey;
    public Object errorCode;
    public Object externParams;
    public Object h5QueryString;
    public Object havanaId;
    public boolean isEmailLogin;
    public Object isFoundPassword;
    public boolean isFromAccount;
    public Object isFromRegister;
    public boolean isFromSNS;
    public boolean isInBindMode;
    public String loginAccount;
    public Object loginPassword;
    public Object loginSite;
    public BaseLoginFragment loginSourcePage;
    public Object loginSourceType;
    public CharSequence loginType;
    public Object scene;
    public CharSequence slideCheckcodeSid;
    public String snsToken;
    public String snsType;
    public Object source;
    public Object spm;
    public String tid;
    public CharSequence token;
    public Object tokenType;
    public Object traceId;
}
