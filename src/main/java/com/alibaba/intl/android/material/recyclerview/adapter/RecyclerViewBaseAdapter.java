package com.alibaba.intl.android.material.recyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over an ArrayList of items. Its ViewHolder finds its views once in
 * createViewHolderAction, fills them for a position in bindViewHolderAction, and passes row
 * clicks to the adapter's OnItemClickListener (or to the adapter itself when it is one).
 */
public abstract class RecyclerViewBaseAdapter<T> extends RecyclerView.Adapter<RecyclerViewBaseAdapter<T>.ViewHolder> {

    protected Context mContext;
    protected ArrayList<T> mArrayList;
    private LayoutInflater mLayoutInflater;
    protected OnItemClickListener mOnItemClickListener;
    private RecyclerView mRecyclerView;

    public RecyclerViewBaseAdapter(Context context) {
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
     * Replaces the items and redraws the list.
     */
    public void setArrayList(ArrayList<T> arrayList) {
        mArrayList = arrayList;
        notifyDataSetChanged();
    }

    /**
     * Appends items and redraws the list.
     */
    public void addArrayList(List<? extends T> list) {
        if (list == null) {
            return;
        }
        if (mArrayList == null) {
            mArrayList = new ArrayList<>();
        }
        mArrayList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends items and tells the list only about the inserted range.
     */
    public void addDataListWithNotify(List<? extends T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (mArrayList == null) {
            mArrayList = new ArrayList<>();
        }
        int start = mArrayList.size();
        mArrayList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * Drops every item and redraws the list.
     */
    public void removeAll() {
        if (mArrayList != null) {
            mArrayList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Null for a position outside the items.
     */
    public T getItem(int position) {
        if (mArrayList == null || position < 0 || position >= mArrayList.size()) {
            return null;
        }
        return mArrayList.get(position);
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public int getItemCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindViewHolderAction(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * The listener set, else the adapter itself when it listens to its own rows.
     */
    public OnItemClickListener getOnItemClickListener() {
        if (mOnItemClickListener == null && this instanceof OnItemClickListener) {
            return (OnItemClickListener) this;
        }
        return mOnItemClickListener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (mRecyclerView == recyclerView) {
            mRecyclerView = null;
        }
    }

    /**
     * The list showing this adapter when it is a RecyclerViewExtended, else null.
     */
    public RecyclerViewExtended getRecyclerViewExtended() {
        return mRecyclerView instanceof RecyclerViewExtended ? (RecyclerViewExtended) mRecyclerView : null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private final OnItemClickListener mHolderClickListener;
        private final boolean mOwnListener;

        /**
         * Row clicks go to the adapter's listener.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mHolderClickListener = null;
            mOwnListener = false;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            createViewHolderAction(itemView);
        }

        /**
         * Row clicks go to the given listener; none are taken when it is null.
         */
        public ViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            mHolderClickListener = onItemClickListener;
            mOwnListener = true;
            if (onItemClickListener != null) {
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }
            createViewHolderAction(itemView);
        }

        /**
         * Finds the row's views; called once from the constructor.
         */
        protected void createViewHolderAction(View itemView) {
        }

        /**
         * Fills the row for the item at position.
         */
        public void bindViewHolderAction(int position) {
        }

        /**
         * The row's place in the adapter's data: its place in the list less the header rows of a
         * RecyclerViewExtended.
         */
        public int getRealPosition() {
            int position = getAdapterPosition();
            RecyclerViewExtended extended = getRecyclerViewExtended();
            if (extended != null && position != RecyclerView.NO_POSITION) {
                position -= extended.getHeaderViewsCount();
            }
            return position;
        }

        private OnItemClickListener listener() {
            return mOwnListener ? mHolderClickListener : getOnItemClickListener();
        }

        @Override
        public void onClick(View v) {
            OnItemClickListener listener = listener();
            int position = getRealPosition();
            if (listener != null && position >= 0) {
                listener.onItemClick(v, position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            OnItemClickListener listener = listener();
            int position = getRealPosition();
            return listener != null && position >= 0 && listener.onItemLongClick(v, position);
        }
    }
}
