// Stand-in for the TCMS push-channel SDK: Action, written from what the program's callers use.
package com.alibaba.tcms.action;

public class Action {
    private Object mContext;

    public boolean checkLogin() { return false; }
    public Object parser(String arg0) { return null; }
    public void process(Object arg0, android.os.ResultReceiver arg1) {}
    public void setContext(Object arg0) { mContext = arg0; }
}
