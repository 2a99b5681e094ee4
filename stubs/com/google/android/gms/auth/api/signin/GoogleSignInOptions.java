// Stand-in for Google Play services (not served as a single jar): no Google service is present; sign-in answers "not signed in". Only the members the program calls, written from its callers.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public class GoogleSignInOptions {
    public static final String DEFAULT_SIGN_IN = "default_sign_in";


    public static class Builder {
        public Builder(String arg0) {}

        public Builder requestScopes(Scope arg0) {
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            return this;
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }

    public static class a {
        public a(String arg0) {}

        public GoogleSignInOptions.a a(Scope arg0) {
            return this;
        }
        /** The server client id that an id token is asked for. */
        public GoogleSignInOptions.a a(String serverClientId) {
            return this;
        }
        public GoogleSignInOptions.a b() {
            return this;
        }
        public GoogleSignInOptions.a c(String arg0) {
            return this;
        }
        public GoogleSignInOptions d() {
            return null;
        }
    }
}
