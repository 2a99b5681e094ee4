// Stand-in for the outside library com.alibaba.sdk.android.oss.common.auth (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.oss.common.auth;

import com.alibaba.sdk.android.oss.ClientException;

/**
 * Hands out federation tokens: a subclass fetches one in getFederationToken(); this stand-in asks
 * for a fresh one each time a valid token is wanted.
 */
public class OSSFederationCredentialProvider {
    public OSSFederationToken getFederationToken() {
        return null;
    }

    public OSSFederationToken getValidFederationToken() throws ClientException {
        return getFederationToken();
    }
}
