// Stand-in for the outside library com.google.android.gms.auth.api.identity (not served by a registry): only the members the program calls, written from its callers.
package com.google.android.gms.auth.api.identity;

public class SignInCredential {
    public void getGoogleIdToken() {}
    public void getId() {}
    public void getPassword() {}
}
