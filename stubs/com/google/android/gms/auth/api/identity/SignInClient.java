// Stand-in for Google Play services (not served as a single jar): no Google service is present; sign-in answers "not signed in". Only the members the program calls, written from its callers.
package com.google.android.gms.auth.api.identity;

import android.content.Intent;
import com.google.android.gms.tasks.Task;

public class SignInClient {
    public Task<BeginSignInResult> beginSignIn(BeginSignInRequest arg0) {
        return null;
    }
    public SignInCredential getSignInCredentialFromIntent(Intent arg0) {
        return null;
    }
    public void signOut() {}
}
