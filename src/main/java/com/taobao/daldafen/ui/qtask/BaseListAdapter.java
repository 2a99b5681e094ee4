package com.taobao.daldafen.ui.qtask;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items that setData replaces and addData extends; subclasses
 * build the rows in getView.
 */
public abstract class BaseListAdapter extends BaseAdapter {

    private final List<Object> data = new ArrayList<Object>();

    /**
     * Replaces the items with the given ones (none when null) and refreshes the list.
     */
    public void setData(List<?> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends the given items and refreshes the list.
     */
    public void addData(List<?> items) {
        if (items != null && !items.isEmpty()) {
            data.addAll(items);
            notifyDataSetChanged();
        }
    }

    public List<Object> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < 0 || position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
