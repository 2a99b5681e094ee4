// Written from the program's own callers: the members they use.
package com.ali.user.mobile.rpc;

public class RpcRequest {
    public String API_NAME;
    public String NEED_ECODE;
    public String NEED_SESSION;
    public String VERSION;
    public Integer requestSite;

    public void addParam(String arg0, String arg1) {}
}
