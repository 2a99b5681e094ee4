/*
 * Base RecyclerView adapter that holds a list of items and a click listener. Binding only passes
 * the listener on to each holder, so subclasses create holders and bind item data. Item count and
 * getItem treat a null list as empty.
 */
package com.daldafen.workbench.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;

public abstract class BaseCellAdapter<T> extends RecyclerView.Adapter<BaseCell> {

    protected ArrayList<T> mArrayList;
    protected Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public BaseCellAdapter(Context context) {
        mContext = context;
    }

    public ArrayList<T> getArrayList() {
        return mArrayList;
    }

    @Override
    public int getItemCount() {
        return getArrayList() == null ? 0 : getArrayList().size();
    }

    /**
     * The first call adopts the given list itself rather than copying it. Later calls append into
     * that held list, and a null argument then makes addAll throw NullPointerException.
     */
    public synchronized void addArrayList(ArrayList<T> list) {
        if (mArrayList == null) {
            setArrayList(list);
            notifyDataSetChanged();
        } else {
            mArrayList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setArrayList(ArrayList<T> arrayList) {
        // Keeps the caller's reference, so later outside changes to that list show up only after a
        // notify.
        mArrayList = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseCell holder, int position) {
        if (holder != null) {
            //setOnItemClickListener
            if (mOnItemClickListener != null) {
                // Set on every bind because holders are recycled. With no listener this is
                // skipped, so a recycled holder keeps whatever listener it had.
                holder.setOnItemClickListener(mOnItemClickListener);
            }
        }
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(getContext());
    }

    public Context getContext() {
        return mContext;
    }

    public T getItem(int position) {
        // Out-of-range positions give null; for example, position 3 in a three-item list.
        return (mArrayList != null && position >= 0 && position < mArrayList.size()) ? mArrayList.get(position) : null;
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so an item's id changes when it moves.
        return i;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
