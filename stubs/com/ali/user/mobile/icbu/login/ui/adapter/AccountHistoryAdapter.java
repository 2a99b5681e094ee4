// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.icbu.login.ui.adapter;

import android.content.Context;
import android.view.View;

public class AccountHistoryAdapter {
    private AccountHistoryAdapter.SpinnerItemOnLongClickListener accountOnLongClickListener;
    private Object arrayList;
    private AccountHistoryAdapter.SpinnerItemClickListener onAccountClickListener;

    public AccountHistoryAdapter(Context arg0, int arg1, int arg2) {}

    public void getItem(int arg0) {}
    public void setAccountOnLongClickListener(AccountHistoryAdapter.SpinnerItemOnLongClickListener arg0) { this.accountOnLongClickListener = arg0; }
    public void setArrayList(Object arg0) { this.arrayList = arg0; }
    public void setOnAccountClickListener(AccountHistoryAdapter.SpinnerItemClickListener arg0) { this.onAccountClickListener = arg0; }

    public interface SpinnerItemClickListener {
        void onItemClick(View arg0, int arg1);
    }

    public interface SpinnerItemOnLongClickListener {
        void onItemLongClick(View arg0, int arg1);
    }
}
