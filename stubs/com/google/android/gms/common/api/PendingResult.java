// Stand-in for Google Play services (not served as a single jar): no Google service is present; sign-in answers "not signed in". Only the members the program calls, written from its callers.
package com.google.android.gms.common.api;

/**
 * The result of a call to a Google service, delivered to a callback. The stand-in's calls are
 * done at once, so the callback hears of the result as soon as it is set.
 */
public class PendingResult<R> {

    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        if (callback == null) return;
        if (mResult instanceof Status) {
            callback.onResult((Status) mResult);
        } else if (mResult instanceof com.google.android.gms.auth.api.credentials.CredentialRequestResult) {
            callback.onResult((com.google.android.gms.auth.api.credentials.CredentialRequestResult) mResult);
        }
    }

    /** The same as setResultCallback, under the name that the program's callers use. */
    public void a(ResultCallback<R> callback) {
        setResultCallback(callback);
    }
}
