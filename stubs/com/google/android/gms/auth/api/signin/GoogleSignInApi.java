// Stand-in for the outside library com.google.android.gms.auth.api.signin (not served by a registry): only the members the program calls, written from its callers.
package com.google.android.gms.auth.api.signin;

public interface GoogleSignInApi {
}
