// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.rpc.login.model;

import java.util.Map;

public class LoginReturnData {
    public Object alipayCrossed;
    public String data;
    public DeviceTokenRO deviceToken;
    public Object email;
    public Map<String, String> extMap;
    public String h5Url;
    public Object loginType;
    public String mobile;
    public String scene;
    public String showLoginId;
    public Integer site;
    public String[] snsAppOrderResult;
    public String token;
}
