// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.model;

import java.io.Serializable;
import java.util.Map;

public class LoginParam implements Serializable {
    public String deviceTokenKey;
    public String errorCode;
    public Map<String, String> externParams;
    public String h5QueryString;
    public long havanaId;
    public boolean isEmailLogin;
    public boolean isFoundPassword;
    public boolean isFromAccount;
    public boolean isFromRegister;
    public boolean isFromSNS;
    public boolean isInBindMode;
    public String loginAccount;
    public String loginPassword;
    public int loginSite;
    public String loginSourcePage;
    public String loginSourceType;
    public String loginType;
    public String scene;
    public String slideCheckcodeSid;
    public String snsToken;
    public String snsType;
    public String source;
    public String spm;
    public String tid;
    public String token;
    public String tokenType;
    public String traceId;
}
