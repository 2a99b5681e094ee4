// Stand-in for the outside library com.alibaba.sdk.android.oss.common.auth (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.oss.common.auth;

public class OSSFederationCredentialProvider {
    public OSSFederationToken getFederationToken() {
        return null;
    }
    public OSSFederationToken getValidFederationToken() {
        return null;
    }
}
