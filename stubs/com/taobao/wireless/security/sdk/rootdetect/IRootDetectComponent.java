// Stand-in for the security guard SDK: no secure store or signing is available; it answers empty results. Only the members the program calls, written from its callers.
package com.taobao.wireless.security.sdk.rootdetect;

public class IRootDetectComponent {
    public boolean isRoot() {
        return false;
    }
}
