// Stand-in for Google Play services (not served as a single jar): no Google service is present; sign-in answers "not signed in". Only the members the program calls, written from its callers.
package com.google.android.gms.auth.api.credentials;

import com.google.android.gms.common.api.Status;

public class CredentialRequestResult {
    private final Status mStatus = new Status();

    public Status getStatus() {
        return mStatus;
    }

    /** No credential is held here. */
    public Credential getCredential() {
        return null;
    }
}
