// Stand-in for the account sign-in SDK (com.ali.user): the saved login history. Only the members the
// program uses, written from its callers.
package com.ali.user.mobile.rpc;

import java.util.List;

public class LoginHistory {
    public List<HistoryAccount> accountHistory;
    public int index;
}
