// Stand-in for Google Play services (not served as a single jar): no Google service is present; sign-in answers "not signed in". Only the members the program calls, written from its callers.
package com.google.android.gms.auth.api.credentials;

import android.net.Uri;

public class Credential {
    public static final String EXTRA_KEY = "extra_key";

    public Object getAccountType() {
        return null;
    }
    public String getId() {
        return null;
    }
    public String getPassword() {
        return null;
    }

    public static class Builder {
        private String password;
        private Uri profilePictureUri;

        public Builder(String arg0) {}

        public Credential build() {
            return null;
        }
        public Credential.Builder setPassword(String arg0) {
            return this;
        }
        public void setProfilePictureUri(Uri arg0) { this.profilePictureUri = arg0; }
    }
}
