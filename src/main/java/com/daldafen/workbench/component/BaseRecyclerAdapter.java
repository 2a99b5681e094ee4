/*
 * Generic RecyclerView adapter that holds a list of T and can show one header view at adapter
 * position 0. Subclasses create and bind the normal rows through onCreateView and onBindView. This
 * class maps adapter positions to list indices, attaches row click handlers, and makes the header
 * span the full width in grid and staggered layouts. refreshDataList and addDataList change the
 * data and then notify the whole set.
 */
package com.daldafen.workbench.component;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * item类型 普通Item
     */
    public static final int TYPE_ITEM_NORMAL = 1;
    /**
     * item类型HeaderItem
     */
    public static final int TYPE_ITEM_HEADER = 0;
    /**
     * List index i appears at adapter position i, or at i + 1 when a header is set.
     */
    protected List<T> mDataList = new ArrayList<>();
    protected OnItemClickListener mListener;
    /**
     * When this is non-null it takes position 0 and adds one to getItemCount.
     */
    protected View mHeaderView;

    static {
        ReportUtil.by(-1105716843);
    }

    public BaseRecyclerAdapter() {
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) {
            return TYPE_ITEM_HEADER;
        }
        return TYPE_ITEM_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_ITEM_HEADER) {
            // Every header holder wraps the same mHeaderView instance, and onBindViewHolder does
            // not bind it.
            return new ViewHolder(mHeaderView);
        }
        RecyclerView.ViewHolder holder = onCreateView(parent, viewType);
        return holder;
    }

    public abstract RecyclerView.ViewHolder onCreateView(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ITEM_NORMAL) {
            // With a header, layout position 3 maps to list index 2; without one it maps to index
            // 3.
            final int pos = getRealPosition(holder);
            final T data = mDataList.get(pos);
            onBindView(holder, pos, data);
            if (mListener != null) {
                // The listener is replaced on every bind and captures the pos and data of that
                // bind, so a click reports the values bound last.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(pos, data);
                    }
                });
            }
        }
    }

    //if you want to use GridLayoutManager, the code below can help you,just once
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The span lookup is installed only if the layout manager is already set when the adapter
        // is attached.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header takes every column: with a span count of 3, position 0 gets 3 and
                    // every other position gets 1.
                    return (getItemViewType(position) == TYPE_ITEM_HEADER) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    //if you want to use StaggeredGridLayoutManager, the code below can help you,Every time add item,when called
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams
                ) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            // Position 0 is set full-span and every other position clears the flag, so a recycled
            // holder does not keep full span.
            p.setFullSpan(holder.getLayoutPosition() == 0);
        }
    }

    public abstract void onBindView(RecyclerView.ViewHolder holder, int pos, T data);


    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        return (mHeaderView == null) ? mDataList.size() : mDataList.size() + 1;
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * pos is the list index after the header offset, not the adapter position.
     */
    public interface OnItemClickListener<T> {
        public void onItemClick(int pos, T data);
    }


    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Tells RecyclerView that one item appeared at position 0, which shifts all data rows down
        // by one.
        notifyItemInserted(0);
    }

    public void refreshDataList(List<T> list) {
        mDataList.clear();
        // The incoming list is copied into mDataList, so it must not be null; ArrayList.addAll
        // throws on null.
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void addDataList(List<T> list) {
        mDataList.addAll(list);
        notifyDataSetChanged();
    }



    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
