/*
 * Lays out an optional header row, the subclass's items and an optional footer row in one adapter.
 * Counts, view types, holder creation and binding all split a position into these three ranges
 * using getHeaderCount, getBasicItemCount and useFooter. The subclass builds and fills each kind
 * of row through the abstract hooks.
 */
package com.alibaba.intl.android.material.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * An adapter over a list of items with an optional header row before them and an optional footer
 * row after them. Subclasses say whether each is used and build the rows of all three kinds; the
 * item view types they give must not be negative.
 */
public abstract class HeaderRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header and footer types sit at the very bottom of the int range, so they cannot match the
     * non-negative types a subclass returns from getBasicItemType.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    protected Context mContext;
    protected ArrayList<T> mArrayList;
    private final LayoutInflater mLayoutInflater;

    public HeaderRecyclerViewAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return mContext;
    }

    public LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }

    public ArrayList<T> getArrayList() {
        return mArrayList;
    }

    /**
     * Replaces the items; the caller redraws the list.
     */
    public void setArrayList(ArrayList<T> arrayList) {
        // No change is signalled here; the list keeps showing the old rows until the caller
        // notifies it.
        mArrayList = arrayList;
    }

    /**
     * 1 while the header row is used, else 0: the shift from adapter positions to item positions.
     */
    public int getHeaderCount() {
        // useHeader is asked again on each call, so switching it changes counts and positions
        // right away.
        return useHeader() ? 1 : 0;
    }

    public abstract boolean useHeader();

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindHeaderView(RecyclerView.ViewHolder holder, int position);

    public abstract boolean useFooter();

    public abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindFooterView(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindBasicItemView(RecyclerView.ViewHolder holder, int position);

    public abstract int getBasicItemCount();

    public abstract int getBasicItemType(int position);

    @Override
    public int getItemCount() {
        // For example, with the header and footer both used and 3 items, there are 5 rows.
        return getHeaderCount() + getBasicItemCount() + (useFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Trace with header, 3 items and footer: position 0 is the header, positions 1 to 3 become
        // items 0 to 2, and position 4 (item position 3) is the footer.
        if (position < getHeaderCount()) {
            return TYPE_HEADER;
        }
        int itemPosition = position - getHeaderCount();
        if (itemPosition >= getBasicItemCount()) {
            return TYPE_FOOTER;
        }
        return getBasicItemType(itemPosition);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Holders are chosen by the reserved types, so a subclass type equal to either constant
        // would get a header or footer holder.
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent, viewType);
        }
        if (viewType == TYPE_FOOTER) {
            return onCreateFooterViewHolder(parent, viewType);
        }
        return onCreateBasicItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < getHeaderCount()) {
            onBindHeaderView(holder, position);
            return;
        }
        int itemPosition = position - getHeaderCount();
        if (itemPosition >= getBasicItemCount()) {
            // There is at most one footer row, so the footer is always bound with position 0.
            onBindFooterView(holder, itemPosition - getBasicItemCount());
        } else {
            // Items are bound with their position in the item range, with the header row already
            // taken off.
            onBindBasicItemView(holder, itemPosition);
        }
    }
}
