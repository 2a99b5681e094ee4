// Stand-in for the Facebook Android SDK (sign-in): no Facebook account is ever signed in, so there is
// no current access token.
package com.facebook;

public class AccessToken {
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /** The signed-in user's token, or null: the stand-in never signs anyone in. */
    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    /** When the token's data access ends; the stand-in's tokens carry none, so already (time 0). */
    public java.util.Date getDataAccessExpirationTime() {
        return new java.util.Date(0L);
    }
}
