/*
 * Holds what a member signs in with: the access and refresh tokens with their timeouts, the owner
 * ids, and the error fields of a failed reply. All of these are public fields alongside plain
 * accessors.
 */
package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

public class AccessToken implements Serializable {

    /**
     * Kept fixed so serialized instances stay readable after compatible class changes; changing it
     * makes earlier serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    public String resourceOwnerId;
    public String accessToken;
    public long accessTokenTimeout;
    public String aliId;
    public String refreshToken;
    /**
     * The error fields keep their snake_case names. Only error_code and error_message have
     * getters, and exception has none.
     */
    public String error_code;
    public String exception;
    public String error_message;
    /**
     * authorizedTimeLocal has no accessor and is reached only through the field.
     */
    public long authorizedTimeLocal;
    public long refreshTokenTimeout;

    public String getError_code() {
        return error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getAccessTokenTimeout() {
        return accessTokenTimeout;
    }

    public String getAliId() {
        return aliId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getResourceOwnerId() {
        return resourceOwnerId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAliId(String aliId) {
        this.aliId = aliId;
    }

    public void setRefreshTokenTimeout(long refreshTokenTimeout) {
        this.refreshTokenTimeout = refreshTokenTimeout;
    }

    public void setResourceOwnerId(String resourceOwnerId) {
        this.resourceOwnerId = resourceOwnerId;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setAccessTokenTimeout(long accessTokenTimeout) {
        this.accessTokenTimeout = accessTokenTimeout;
    }
}
