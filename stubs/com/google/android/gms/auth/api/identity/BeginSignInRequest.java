// Stand-in for the outside library com.google.android.gms.auth.api.identity (not served by a registry): only the members the program calls, written from its callers.
package com.google.android.gms.auth.api.identity;

public class BeginSignInRequest {
    public static Object GoogleIdTokenRequestOptions;
    public static Object PasswordRequestOptions;

    public static void builder() {}
}
