// Stand-in for the account sign-in SDK (com.ali.user): one RPC request as the program builds it.
// Only the members the program uses, written from its callers.
package com.ali.user.mobile.rpc;

import java.util.LinkedHashMap;
import java.util.Map;

public class RpcRequest {
    public String API_NAME;
    public boolean NEED_ECODE;
    public boolean NEED_SESSION;
    public String VERSION;
    public Integer requestSite;
    public final Map<String, String> paramMap = new LinkedHashMap<String, String>();

    public void addParam(String key, String value) {
        paramMap.put(key, value);
    }
}
