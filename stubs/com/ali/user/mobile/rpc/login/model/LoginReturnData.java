// Stand-in for the outside library com.ali.user.mobile.rpc.login.model (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.rpc.login.model;

import java.util.Map;

public class LoginReturnData {
    public Object alipayCrossed;
    public String data;
    public DeviceTokenRO deviceToken;
    public Object email;
    public Map<String, String> extMap;
    public CharSequence h5Url;
    public Object loginType;
    public String mobile;
    public Object scene;
    public CharSequence showLoginId;
    public Integer site;
    public Object token;
}
