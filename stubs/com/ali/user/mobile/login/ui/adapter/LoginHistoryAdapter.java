// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.login.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over the saved sign-in accounts; subclasses draw the rows.
 */
public class LoginHistoryAdapter extends BaseAdapter {
    protected final LayoutInflater mInflater;
    protected final List<Object> mList = new ArrayList<Object>();
    private final ArrayFilter mFilter = new ArrayFilter();

    /** The filter of the account list. */
    public ArrayFilter getFilter() {
        return mFilter;
    }

    public LoginHistoryAdapter(Context arg0, Object arg1, View.OnClickListener arg2, List<?> arg3) {
        mInflater = LayoutInflater.from(arg0);
        if (arg3 != null) {
            mList.addAll(arg3);
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return arg0 >= 0 && arg0 < mList.size() ? mList.get(arg0) : null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        return arg1;
    }
}
