// Written from the program's own callers: the members they use.
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.login.model.MLoginTokenReturnValue;

public class OceanRegisterResult extends MLoginTokenReturnValue {
    public String continueLoginToken;
    public String sdkSessionId;
}
