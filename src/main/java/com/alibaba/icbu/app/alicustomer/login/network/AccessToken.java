package com.alibaba.icbu.app.alicustomer.login.network;

import java.io.Serializable;

/**
 * The token the sign-in and refresh requests answer with: who signed in (aliId and resource owner
 * id), the access token with its timeout and the refresh token. A refused sign-in answers an
 * error code above 0 with its message instead; site names the site of the account (e.g. "icbu").
 */
public class AccessToken implements Serializable {

    private static final long serialVersionUID = 1L;

    private String resourceOwnerId;
    private String accessToken;
    private long accessTokenTimeout;
    private String aliId;
    private String refreshToken;
    private int error_code;
    private String error_message;
    private String site;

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

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }
}
