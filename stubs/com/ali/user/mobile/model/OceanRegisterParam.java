// Stand-in for the outside library com.ali.user.mobile.model (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.model;

public class OceanRegisterParam {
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
    public CharSequence thirdType;
    public Object thirdUserId;

    public Object toSendOverSeaSMS() {
        return null;
    }
}
