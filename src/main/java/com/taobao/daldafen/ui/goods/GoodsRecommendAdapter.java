/*
 * Shows a list of (type, label) pairs as padded TextViews. setDatas copies the given list's
 * entries into the adapter's own list, so later changes to the caller's list do not show, and then
 * notifies the list to redraw. The constructor goes through setDatas, so a null list gives an
 * empty adapter.
 */
package com.taobao.daldafen.ui.goods;

import android.content.Context;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommend kinds of the goods picker popup: each row shows the label (second) of a
 * (type, label) pair; getItem gives the pair.
 */
public class GoodsRecommendAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The adapter owns this list; setDatas clears and refills it and never replaces it.
     */
    private final List<Pair<Integer, String>> datas = new ArrayList<>();

    public GoodsRecommendAdapter(Context context, List<Pair<Integer, String>> datas) {
        this.context = context;
        setDatas(datas);
    }

    public void setDatas(List<Pair<Integer, String>> datas) {
        this.datas.clear();
        if (datas != null) {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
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
            // Converts 12dp to pixels for the current density and uses it on all four sides; this
            // runs only when a new view is built.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER_VERTICAL);
        }
        // Only the label is shown; the type stays in the pair that getItem returns.
        textView.setText(datas.get(position).second);
        return textView;
    }
}
