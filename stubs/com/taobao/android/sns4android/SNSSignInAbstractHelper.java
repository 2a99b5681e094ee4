// Stand-in for the outside library com.taobao.android.sns4android (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.sns4android;

import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.ConnectionResult;

public class SNSSignInAbstractHelper {
    public SNSSignInListener snsSignInListener;
    private boolean bindMode;

    public void getResolution() {}
    public void getStatusCode() {}
    public void getStatusMessage() {}
    public void onActivityResult(int arg0, int arg1, Intent arg2) {}
    public void onCancel() {}
    public void onConnectionFailed(ConnectionResult arg0) {}
    public void onError(FacebookException arg0) {}
    public void onSuccess(LoginResult arg0) {}
    public void setBindMode(boolean arg0) { this.bindMode = arg0; }
    public void signIn(Activity arg0) {}
    public void signIn(Fragment arg0) {}
    public void signOut(Activity arg0) {}
    public void signOut(Fragment arg0) {}
}
