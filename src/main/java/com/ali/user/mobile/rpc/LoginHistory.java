// Written from the program's own callers: the members they use.
package com.ali.user.mobile.rpc;

import java.util.List;

public class LoginHistory {
    public List<HistoryAccount> accountHistory;
    public int index;
}
