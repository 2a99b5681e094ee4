// Stand-in for the account sign-in SDK (com.ali.user): the spinner adapter of the saved login history.
// It shows each account's input name in the caller's item layouts (the first TextView found) and reports
// clicks and long clicks on the drop-down rows. Only the members the program calls, written from its callers.
package com.ali.user.mobile.icbu.login.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ali.user.mobile.rpc.HistoryAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its own copy of the accounts passed to setArrayList, and a null list leaves it empty. Each
 * row shows the account's userInputName in the first TextView found depth-first, or blank for an
 * out-of-range position. Only drop-down rows get click and long-click listeners. A long click
 * counts as handled only while a long-click listener is set.
 */
public class AccountHistoryAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int itemLayout;
    private final int dropDownLayout;
    private AccountHistoryAdapter.SpinnerItemOnLongClickListener accountOnLongClickListener;
    private final List<HistoryAccount> arrayList = new ArrayList<HistoryAccount>();
    private AccountHistoryAdapter.SpinnerItemClickListener onAccountClickListener;

    public AccountHistoryAdapter(Context context, int itemLayout, int dropDownLayout) {
        this.inflater = LayoutInflater.from(context);
        this.itemLayout = itemLayout;
        this.dropDownLayout = dropDownLayout;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public HistoryAccount getItem(int position) {
        return position >= 0 && position < arrayList.size() ? arrayList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, itemLayout);
    }

    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent) {
        View view = bind(position, convertView, parent, dropDownLayout);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAccountClickListener != null) {
                    onAccountClickListener.onItemClick(v, position);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (accountOnLongClickListener != null) {
                    accountOnLongClickListener.onItemLongClick(v, position);
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        View view = convertView != null ? convertView : inflater.inflate(layout, parent, false);
        TextView text = findText(view);
        HistoryAccount account = getItem(position);
        if (text != null) {
            text.setText(account != null ? account.userInputName : "");
        }
        return view;
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setAccountOnLongClickListener(AccountHistoryAdapter.SpinnerItemOnLongClickListener arg0) { this.accountOnLongClickListener = arg0; }

    public void setArrayList(List<HistoryAccount> accounts) {
        arrayList.clear();
        if (accounts != null) {
            arrayList.addAll(accounts);
        }
        notifyDataSetChanged();
    }

    public void setOnAccountClickListener(AccountHistoryAdapter.SpinnerItemClickListener arg0) { this.onAccountClickListener = arg0; }

    public interface SpinnerItemClickListener {
        void onItemClick(View arg0, int arg1);
    }

    public interface SpinnerItemOnLongClickListener {
        void onItemLongClick(View arg0, int arg1);
    }
}
