/*
 * Adapter that shows a fixed number of unbound rows of the marketing item layout while real data
 * loads; BlockMarketing creates it with three rows. Items are null and ids are zero, so it carries
 * no data.
 */
package com.daldafen.workbench.business.widget.block.marketing.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * @Package com.daldafen.workbench.business.widget.block.marketing.adapter
 * @Description: <工作台营销中心占位图>
 */
public class PlaceHolderMarketingAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Number of rows that getCount reports; zero shows an empty list.
     */
    private final int placeholderCount;

    static {
        ReportUtil.by(-769617443);
    }

    public PlaceHolderMarketingAdapter(Context context, int placeholderCount) {
        this.context = context;
        this.placeholderCount = placeholderCount;
    }

    @Override
    public int getCount() {
        return placeholderCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A recycled row is returned untouched because nothing is bound to it, which is why the
     * ViewHolder lint warning is suppressed.
     */
    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view != null) {
            return view;
        }
        return LayoutInflater.from(context).inflate(R.layout.item_workbench_widget_block_marketing, parent, false);
    }

}
