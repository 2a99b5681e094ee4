// Stand-in for the message kit SDK: IAccount, written from what the program's callers use.
package com.taobao.message.account;

public interface IAccount {
    default java.util.Map<String, String> getExtMap() { return null; }
    default int getTargetType() { return 0; }
    default long getUserId() { return 0; }
    default boolean isLogin(String arg0, String arg1) { return false; }
}
