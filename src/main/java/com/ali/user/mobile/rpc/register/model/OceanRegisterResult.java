// Written from the program's own callers: the members they use.
package com.ali.user.mobile.rpc.register.model;

public class OceanRegisterResult {
    public String continueLoginToken;
    public CharSequence h5Url;
    public String sdkSessionId;
}
