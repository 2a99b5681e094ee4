// Stand-in for the outside library com.alibaba.sdk.android.oss.common.auth (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.oss.common.auth;

public class OSSFederationToken {
    public OSSFederationToken(String arg0, String arg1, String arg2, long arg3) {}
}
