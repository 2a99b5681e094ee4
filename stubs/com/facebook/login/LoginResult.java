// Stand-in for the Facebook Android SDK (sign-in): the result of a successful log-in, which the
// stand-in never produces.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    /** Short name of {@link #getAccessToken()} used by some callers. */
    public AccessToken a() {
        return accessToken;
    }
}
