// Stand-in for the outside library com.taobao.android.sns4android (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.sns4android;

import com.ali.user.mobile.model.SNSSignInAccount;

public interface SNSConflictListener {
    void onEmailLocked(SNSSignInAccount arg0);
}
