// Stand-in for the outside library com.taobao.android.sns4android (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.sns4android;

public class SNSSignInListener {
    public void onError(String arg0, int arg1, String arg2) {}
}
