// Stand-in for the outside library com.google.android.gms.auth.api.signin (not served by a registry): only the members the program calls, written from its callers.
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
