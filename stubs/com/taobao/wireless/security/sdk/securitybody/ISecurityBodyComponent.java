// Stand-in for the security guard SDK: no secure store or signing is available; it answers empty results. Only the members the program calls, written from its callers.
package com.taobao.wireless.security.sdk.securitybody;

public class ISecurityBodyComponent {
    public String getSecurityBodyData(String timestamp, String appKey) {
        return null;
    }
}
