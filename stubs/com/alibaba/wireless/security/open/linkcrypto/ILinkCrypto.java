// Stand-in for the outside library com.alibaba.wireless.security.open.linkcrypto (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.wireless.security.open.linkcrypto;

public class ILinkCrypto {
    public String LCDecrypt(String arg0, String arg1, String arg2, int arg3, String arg4) {
        return null;
    }
    public String LCEncrypt(String arg0, String arg1, String arg2, int arg3, String arg4) {
        return null;
    }
}
