package com.alibaba.icbu.app.alicustomer.login.network;

import java.io.Serializable;

/**
 * The token the sign-in and refresh requests answer with: who signed in (aliId and resource owner
 * id), the access token with its timeout and the refresh token.
 */
public class AccessToken implements Serializable {

    private static final long serialVersionUID = 1L;

    private String resourceOwnerId;
    private String accessToken;
    private long accessTokenTimeout;
    private String aliId;
    private String refreshToken;

    public String getResourceOwnerId() {
        return resourceOwnerId;
    }

    public void setResourceOwnerId(String resourceOwnerId) {
        this.resourceOwnerId = resourceOwnerId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getAccessTokenTimeout() {
        return accessTokenTimeout;
    }

    public void setAccessTokenTimeout(long accessTokenTimeout) {
        this.accessTokenTimeout = accessTokenTimeout;
    }

    public String getAliId() {
        return aliId;
    }

    public void setAliId(String aliId) {
        this.aliId = aliId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
