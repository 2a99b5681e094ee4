// Stand-in for the money-shield security SDK: no check is run; it answers "not passed". Only the members the program calls, written from its callers.
package com.ali.money.shield;

public class IRequestResultCallBack {
    public void onFail(int arg0, String arg1) {}
    public void onSuccess(int arg0, String arg1) {}
}
