// Stand-in for the message kit SDK: UserParam, written from what the program's callers use.
package com.taobao.message.launcher;

public class UserParam {
    public UserParam() {}
    public UserParam(String arg0, String arg1) {}
    public String getAccountType() { return null; }
    public String getUserId() { return null; }
    public String getUserNick() { return null; }
}
