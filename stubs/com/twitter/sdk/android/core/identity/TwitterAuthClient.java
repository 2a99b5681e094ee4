// Stand-in for the Twitter SDK (social sign-in): nobody is signed in. Only the members the program calls, written from its callers.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public void authorize(Activity arg0, Callback<TwitterSession> arg1) {}
    public int getRequestCode() {
        return 0;
    }
    public void onActivityResult(int arg0, int arg1, Intent arg2) {}
}
