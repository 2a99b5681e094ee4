// Stand-in for the security guard SDK: no secure store or signing is available; it answers empty results. Only the members the program calls, written from its callers.
package com.taobao.wireless.security.sdk.staticdataencrypt;

public class IStaticDataEncryptComponent {
    public String staticSafeDecrypt(int arg0, String arg1, String arg2) {
        return null;
    }
    public String staticSafeEncrypt(int arg0, String arg1, String arg2) {
        return null;
    }
}
