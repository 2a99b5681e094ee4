// Stand-in for Google Play services (not served as a single jar): no Google service is present; sign-in answers "not signed in". Only the members the program calls, written from its callers.
package com.google.android.gms.auth.api.identity;

public class SignInCredential {
    public String getGoogleIdToken() {
        return null;
    }
    public String getId() {
        return null;
    }
    public String getPassword() {
        return null;
    }
}
