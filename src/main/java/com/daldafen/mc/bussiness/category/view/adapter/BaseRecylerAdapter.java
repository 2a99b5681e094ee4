/*
 * Generic list adapter base that owns the row list and hands binding to subclasses through
 * onBindItem. Each bound row's click and long click go to one shared listener. The listener
 * receives the row's current adapter position and item, read when the tap happens rather than when
 * the row was bound.
 */
package com.daldafen.mc.bussiness.category.view.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that holds its items and reports a click or a long click on a row, with the
 * row's position and item, to one listener.
 */
public abstract class BaseRecylerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(int position, Object data);

        void onLongClick(int position, Object data);
    }

    protected final List<T> mData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public T getItem(int position) {
        // Out-of-range positions such as -1 or size() give null instead of throwing, so onBindItem
        // and the listener can receive a null item.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        onBindItem(holder, position, getItem(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time because the row may have moved or been removed since binding;
                // NO_POSITION means it is no longer in the adapter, and the click is dropped.
                int pos = holder.getAdapterPosition();
                if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(pos, getItem(pos));
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onLongClick(pos, getItem(pos));
                    // True marks the long click as handled; with no listener the method returns
                    // false and the view treats it as not handled.
                    return true;
                }
                return false;
            }
        });
    }

    protected abstract void onBindItem(VH holder, int position, T item);
}
