/*
 * Feeds a list of suggestion strings to a list view. updateData replaces the held strings and
 * refreshes the list, and getView shows each string in a reused row. A ViewHolder stored in the
 * row's tag means the text view is looked up only when a row is first inflated.
 */
package com.taobao.daldafen.module.search.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAssociationAdapter extends BaseAdapter {

    /**
     * The adapter's own list. updateData replaces its contents but never the list reference.
     */
    private List<String> mData = new ArrayList<>();

    /**
     * A null list clears the rows, and the list is still refreshed.
     */
    public void updateData(List<String> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across updates.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // convertView is null only for a row that has not been created yet. Reused rows already
        // carry their holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_association_item_layout, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.search_association_item_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String value = getItem(position);
        holder.textView.setText(value);
        return convertView;
    }


    static class ViewHolder {
        TextView textView;
    }
}
