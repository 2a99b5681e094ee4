/*
 * Fills a list with a fixed number of empty cells inflated from a given layout, so the list keeps
 * its shape before real data arrives. Nothing is bound into the cells.
 */
package com.daldafen.workbench.business.widget.block.wisdom.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class PlaceHolderWisdomItemAdapter extends RecyclerView.Adapter<PlaceHolderWisdomItemAdapter.ViewHolder> {
    private final Context context;
    /**
     * Cell count, fixed at construction.
     */
    private final int placeCount;
    private final int layoutRes;

    static {
        ReportUtil.by(1786726912);
    }

    public PlaceHolderWisdomItemAdapter(Context context, int placeHolderCount,final int layoutRes) {
        this.context = context;
        placeCount = placeHolderCount;
        this.layoutRes = layoutRes;
    }

    @Override
    public int getItemCount() {
        return placeCount;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PlaceHolderWisdomItemAdapter.ViewHolder holder, int position) {

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
