// Stand-in for the outside library com.google.android.gms.common.api (not served by a registry): only the members the program calls, written from its callers.
package com.google.android.gms.common.api;

import com.google.android.gms.auth.api.credentials.CredentialRequestResult;

public class ResultCallback<T> {
    public void onResult(CredentialRequestResult arg0) {}
    public void onResult(Status arg0) {}
}
