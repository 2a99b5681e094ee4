// Written from the program's own callers: the members they use.
package com.ali.user.mobile.rpc.register.model;

public class OceanRegisterResponseData {
    public Object returnValue;
}
