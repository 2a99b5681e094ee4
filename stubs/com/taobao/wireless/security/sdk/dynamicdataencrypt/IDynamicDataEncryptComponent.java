// Stand-in for the security guard SDK: no secure store or signing is available; it answers empty results. Only the members the program calls, written from its callers.
package com.taobao.wireless.security.sdk.dynamicdataencrypt;

public class IDynamicDataEncryptComponent {
    public String dynamicEncrypt(String data) {
        return null;
    }
    public String dynamicDecrypt(String data) {
        return null;
    }
}
