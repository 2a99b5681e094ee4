/*
 * Types the reply of snsBindLogin: the access and refresh tokens with their timeouts, aliId and
 * resourceOwnerId, the user id and email, and the name, company and country fields. It has getters
 * only, so values arrive through deserialization or direct field writes.
 */
package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

public class SnsBindLoginEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String email;
    public String accessToken;
    public String aliId;
    /**
     * The token, timeout and id fields match AccessToken's names and types, so a reply can be
     * copied into an AccessToken field by field through its setters.
     */
    public long refreshTokenTimeout;
    public String resourceOwnerId;
    public String refreshToken;
    public long accessTokenTimeout;
    public String userId;
    public String firstName;
    public String lastName;
    public String companyName;
    public String countryAbbr;
    public String countryName;

    public String getEmail() {
        return email;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAliId() {
        return aliId;
    }

    public long getRefreshTokenTimeout() {
        return refreshTokenTimeout;
    }

    public String getResourceOwnerId() {
        return resourceOwnerId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getAccessTokenTimeout() {
        return accessTokenTimeout;
    }

    public String getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCountryAbbr() {
        return countryAbbr;
    }

    public String getCountryName() {
        return countryName;
    }
}
