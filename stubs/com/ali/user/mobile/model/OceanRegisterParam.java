// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.model;

public class OceanRegisterParam implements java.io.Serializable {
    public Object agreeMarketing;
    public Object checkCode;
    public Object companyName;
    public Object countryCode;
    public Object email;
    public Object firstName;
    public Object lastName;
    public Object mobileAreaCode;
    public Object mobileNum;
    public Object ncSessionId;
    public Object ncSignature;
    public Object ncToken;
    public Object password;
    public Object sessionId;
    public String thirdType;
    public Object thirdUserId;

    public OceanRegisterParam toSendOverSeaSMS() {
        return this;
    }
}
