// Stand-in for the outside library com.google.android.gms.auth.api.identity (not served by a registry): only the members the program calls, written from its callers.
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
