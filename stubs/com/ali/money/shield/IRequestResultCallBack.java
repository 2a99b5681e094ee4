// Stand-in for the outside library com.ali.money.shield (not served by a registry): only the members the program calls, written from its callers.
package com.ali.money.shield;

public class IRequestResultCallBack {
    public void onFail(int arg0, String arg1) {}
    public void onSuccess(int arg0, String arg1) {}
}
