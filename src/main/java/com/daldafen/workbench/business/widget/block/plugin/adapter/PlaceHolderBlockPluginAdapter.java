/*
 * Fills a grid or list with a fixed number of empty placeholder cells, each the same inflated
 * layout with no data bound to it.
 */
package com.daldafen.workbench.business.widget.block.plugin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class PlaceHolderBlockPluginAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Count reported by getCount; it is set once in the constructor and never changes.
     */
    private final int placeCount;//占位数

    static {
        ReportUtil.by(1582805980);
    }

    public PlaceHolderBlockPluginAdapter(Context context, int placeCount) {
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

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Placeholder cells have no per-position content, so any recycled view is returned
        // unchanged; the SuppressLint covers the absent ViewHolder pattern.
        if(convertView != null) {
            return convertView;
        }

        convertView = LayoutInflater.from(context).inflate(R.layout.workbench_blockplugin_placeholder_item,parent,false);

        return convertView;
    }
}
