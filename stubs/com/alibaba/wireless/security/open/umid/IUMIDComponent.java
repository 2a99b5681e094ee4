// Stand-in for the outside library com.alibaba.wireless.security.open.umid (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.wireless.security.open.umid;

public class IUMIDComponent {
    public String getSecurityToken(int arg0) {
        return null;
    }
    public int initUMIDSync(int arg0) {
        return 0;
    }
}
