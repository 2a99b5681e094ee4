// Stand-in for the outside library com.twitter.sdk.android.core.identity (not served by a registry): only the members the program calls, written from its callers.
package com.twitter.sdk.android.core.identity;

import android.content.Intent;

public class TwitterAuthClient {
    public Object getRequestCode() {
        return null;
    }
    public void onActivityResult(int arg0, int arg1, Intent arg2) {}
}
