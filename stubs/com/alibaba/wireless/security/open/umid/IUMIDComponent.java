// Stand-in for the security guard SDK: no native security component is available; it answers empty results. Only the members the program calls, written from its callers.
package com.alibaba.wireless.security.open.umid;

public class IUMIDComponent {
    public String getSecurityToken(int arg0) {
        return null;
    }
    public int initUMIDSync(int arg0) {
        return 0;
    }
}
