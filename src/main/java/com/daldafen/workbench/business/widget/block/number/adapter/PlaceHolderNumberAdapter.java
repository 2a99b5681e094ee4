/*
 * Fills a grid with placeCount identical hint cells: each one inflates the shop hint item layout
 * with its close button hidden, and getItem and getItemId carry no real data (null and 0).
 */
package com.daldafen.workbench.business.widget.block.number.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class PlaceHolderNumberAdapter extends BaseAdapter{
    private final Context context;
    private final int placeCount;

    static {
        ReportUtil.by(334172035);
    }

    public PlaceHolderNumberAdapter(Context context, int placeCount) {
        this.context = context;
        this.placeCount = placeCount;
    }

    @Override
    public int getCount() {
        return placeCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(int position, View convertView, ViewGroup parent) {
        // All cells look the same and nothing is bound per position, so a recycled view is
        // returned untouched; its close button was already hidden when it was first inflated.
        if (convertView != null) {
            return convertView;
        }
        convertView = LayoutInflater
            .from(context)
            .inflate(R.layout.item_workbench_widget_block_number_shop_hint, parent, false);
        convertView.findViewById(R.id.close).setVisibility(View.GONE);
        return convertView;
    }
}
