// Stand-in for the message kit SDK: CallBack, written from what the program's callers use.
package com.taobao.message.kit.callback;

public class CallBack {
    public void onFail(String arg0, String arg1) {}
    public void onSuccess(String arg0) {}
}
