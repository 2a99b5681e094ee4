// Stand-in for the outside library com.google.android.gms.auth.api.credentials (not served by a registry): only the members the program calls, written from its callers.
package com.google.android.gms.auth.api.credentials;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface CredentialsApi {
    PendingResult<Status> save(GoogleApiClient client, Credential credential);

    PendingResult<CredentialRequestResult> request(GoogleApiClient client, CredentialRequest request);

    PendingResult<Status> disableAutoSignIn(GoogleApiClient client);
}
