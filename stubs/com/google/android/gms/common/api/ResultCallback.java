// Stand-in for Google Play services (not served as a single jar): no Google service is present; sign-in answers "not signed in". Only the members the program calls, written from its callers.
package com.google.android.gms.common.api;

import com.google.android.gms.auth.api.credentials.CredentialRequestResult;

public interface ResultCallback<T> {
    default void onResult(CredentialRequestResult arg0) {}
    default void onResult(Status arg0) {}
}
