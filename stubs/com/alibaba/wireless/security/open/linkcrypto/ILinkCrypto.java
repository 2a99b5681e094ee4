// Stand-in for the security guard SDK: no native security component is available; it answers empty results. Only the members the program calls, written from its callers.
package com.alibaba.wireless.security.open.linkcrypto;

public class ILinkCrypto {
    public String LCDecrypt(String arg0, String arg1, String arg2, int arg3, String arg4) {
        return null;
    }
    public String LCEncrypt(String arg0, String arg1, String arg2, int arg3, String arg4) {
        return null;
    }
}
