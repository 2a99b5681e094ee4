// Stand-in for the outside library com.taobao.android.sns4android (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.sns4android;

import com.ali.user.mobile.model.SNSSignInAccount;

public interface SNSSignInListener {
    void onCancel(String arg0);
    void onError(String arg0, int arg1, String arg2);
    void onSucceed(SNSSignInAccount arg0);
}
