// Stand-in for the outside library com.google.android.gms.auth.api.credentials (not served by a registry): only the members the program calls, written from its callers.
package com.google.android.gms.auth.api.credentials;

import com.google.android.gms.common.api.Status;

public class CredentialRequestResult {
    public Status getStatus() {
        return null;
    }
}
