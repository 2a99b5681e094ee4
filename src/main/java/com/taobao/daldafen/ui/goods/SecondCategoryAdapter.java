/*
 * Lays out a shop category's child categories as centered, single-line TextViews, each showing a
 * SellerCat's name. The list is kept by reference, not copied, and has no setter, so changes the
 * caller makes to it show up after notifyDataSetChanged.
 */
package com.taobao.daldafen.ui.goods;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.daldafen.domain.SellerCat;

import java.util.List;

/**
 * The child categories of a shop category in the grid under it, by name; getItem gives the
 * SellerCat.
 */
public class SecondCategoryAdapter extends BaseAdapter {

    private final Context context;
    private final List<SellerCat> sons;

    public SecondCategoryAdapter(Context context, List<SellerCat> sons) {
        this.context = context;
        this.sons = sons;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows nothing.
        return sons == null ? 0 : sons.size();
    }

    @Override
    public Object getItem(int position) {
        return sons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            // Converts 8dp to pixels and uses it on every side, for example 24px at density 3.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    context.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
        }
        textView.setText(sons.get(position).getName());
        return textView;
    }
}
