// Stand-in for Google Play services (not served as a single jar): no Google service is present; sign-in answers "not signed in". Only the members the program calls, written from its callers.
package com.google.android.gms.common.api;

import androidx.fragment.app.FragmentActivity;

public class Status {
    public Object getResolution() {
        return null;
    }
    public int getStatusCode() {
        return 0;
    }
    public String getStatusMessage() {
        return null;
    }
    public boolean isCanceled() {
        return false;
    }
    /** No request succeeds here. */
    public boolean isSuccess() {
        return false;
    }
    /** No resolution is held by a status here, so there is nothing to start. */
    public void startResolutionForResult(FragmentActivity arg0, int arg1) throws android.content.IntentSender.SendIntentException {}
}
