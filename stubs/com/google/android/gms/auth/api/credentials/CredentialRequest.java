// Stand-in for Google Play services (not served as a single jar): no Google service is present; sign-in answers "not signed in". Only the members the program calls, written from its callers.
package com.google.android.gms.auth.api.credentials;

public class CredentialRequest {

    public static class Builder {
        private boolean passwordLoginSupported;

        public CredentialRequest build() {
            return null;
        }
        public CredentialRequest.Builder setPasswordLoginSupported(boolean arg0) {
            return this;
        }
    }
}
