// Stand-in for the outside library com.alibaba.security.realidentity (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.security.realidentity;

public class RPEventListener {
    public void onFinish(RPResult arg0, ErrorCode arg1) {}
}
