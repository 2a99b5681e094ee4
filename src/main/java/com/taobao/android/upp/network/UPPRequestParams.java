// Written from the program's own callers: the members they use.
package com.taobao.android.upp.network;

public class UPPRequestParams {
    public Object publishId;
    public Object requestType;
}
