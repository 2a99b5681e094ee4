// Stand-in for Google Play services (not served as a single jar): no Google service is present; sign-in answers "not signed in". Only the members the program calls, written from its callers.
package com.google.android.gms.auth.api.identity;

import android.content.Intent;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class SignInClient {
    /** A failed task: there is no account picker to show. */
    public Task<BeginSignInResult> beginSignIn(BeginSignInRequest request) {
        return Task.forException(new ApiException("Google sign-in is not available"));
    }
    /** Always throws: no credential can come back from a sign-in that never ran. */
    public SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException {
        throw new ApiException("Google sign-in is not available");
    }
    public void signOut() {}
}
