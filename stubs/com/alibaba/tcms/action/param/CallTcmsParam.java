// Stand-in for the TCMS push-channel SDK: CallTcmsParam, written from what the program's callers use.
package com.alibaba.tcms.action.param;

public class CallTcmsParam {
    public Object str1;
    public Object token;
    public CallTcmsParam() {}
    public CallTcmsParam(String arg0) {}
}
