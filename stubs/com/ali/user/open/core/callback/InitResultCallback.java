// Stand-in for the outside library com.ali.user.open.core.callback (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.open.core.callback;

public class InitResultCallback {
    public void onFailure(int arg0, String arg1) {}
    public void onSuccess() {}
}
