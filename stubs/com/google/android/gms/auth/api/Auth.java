// Stand-in for Google Play services (not served as a single jar): no Google service is present; sign-in answers "not signed in". Only the members the program calls, written from its callers.
package com.google.android.gms.auth.api;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class Auth {
    public static final String CREDENTIALS_API = "credentials_api";
    /** No credential store is present: nothing is saved and no credential is found. */
    public static CredentialsApi CredentialsApi = new CredentialsApi() {
        @Override
        public PendingResult<Status> save(GoogleApiClient client, com.google.android.gms.auth.api.credentials.Credential credential) {
            return new PendingResult<Status>(new Status());
        }

        @Override
        public PendingResult<com.google.android.gms.auth.api.credentials.CredentialRequestResult> request(
                GoogleApiClient client, com.google.android.gms.auth.api.credentials.CredentialRequest request) {
            return new PendingResult<>(new com.google.android.gms.auth.api.credentials.CredentialRequestResult());
        }

        @Override
        public PendingResult<Status> disableAutoSignIn(GoogleApiClient client) {
            return new PendingResult<Status>(new Status());
        }
    };
    public static final FragmentActivity GOOGLE_SIGN_IN_API = null;
    public static GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            throw new IllegalStateException("Google Play services are not available");
        }

        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            // Nobody is signed in here, so signing out succeeds at once.
            return new PendingResult<Status>(new Status());
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            return new GoogleSignInResult();
        }
    };
}
