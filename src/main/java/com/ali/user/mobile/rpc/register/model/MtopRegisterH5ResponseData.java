// Written from the program's own callers: the members they use.
package com.ali.user.mobile.rpc.register.model;

public class MtopRegisterH5ResponseData {
    public String message;
    public CharSequence returnValue;
}
