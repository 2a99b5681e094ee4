// Stand-in for Google Play services (not served as a single jar): no Google service is present; sign-in answers "not signed in". Only the members the program calls, written from its callers.
package com.google.android.gms.auth.api;

import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public class Auth {
    public static final String CREDENTIALS_API = "credentials_api";
    public static CredentialsApi CredentialsApi;
    public static final FragmentActivity GOOGLE_SIGN_IN_API = null;
    public static GoogleSignInApi GoogleSignInApi;
}
