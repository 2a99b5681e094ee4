// Stand-in for the message kit SDK: AccountContainer, written from what the program's callers use.
package com.taobao.message.account;

public class AccountContainer {
    public com.taobao.message.account.IAccount getAccount(String arg0) { return null; }
    public String getIdentifier(com.taobao.message.account.AccountProvider arg0) { return null; }
    public static com.taobao.message.account.AccountContainer getInstance() { return AccountContainerHolder.INSTANCE; }
    public Object putAccount(String arg0, com.taobao.message.account.AccountProvider arg1) { return null; }

    private static final class AccountContainerHolder {
        static final AccountContainer INSTANCE = new AccountContainer();
    }
}
