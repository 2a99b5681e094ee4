// Stand-in for the message kit SDK: AccountProvider, written from what the program's callers use.
package com.taobao.message.account;

public class AccountProvider {
    public AccountProvider() {}
    public AccountProvider(String arg0, long arg1, int arg2, String arg3) {}
    public Object getUserId() { return null; }
}
