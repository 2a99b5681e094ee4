// Stand-in for Google Play services (not served as a single jar): no Google service is present; sign-in answers "not signed in". Only the members the program calls, written from its callers.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
    public GoogleSignInAccount getSignInAccount() {
        return null;
    }
    public Status getStatus() {
        return null;
    }
    public boolean isSuccess() {
        return false;
    }
}
