/*
 * Holds the item list for a flexbox view and leaves view creation and binding to subclasses
 * through onCreateView and onBindView. Every notify method forwards to the one registered
 * listener, which does the view work; with no listener the call is dropped and getItemPosition
 * returns -1. getItemType keys view reuse and returns one shared type unless overridden.
 */
package com.alibaba.intl.android.graphics.flexbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public abstract class FlexboxAdapter<T> {

    /**
     * Returned for every position by default, so all views share one reuse pool.
     */
    private final static String DEFAULT_TYPE = "FLEX_BOX_ADAPTER_DEFAULT_TYPE";
    /**
     * Protected and handed out by getList, so changes made through it reach the display only after
     * a matching notify call.
     */
    protected List<T> list = new ArrayList<>();
    /**
     * Stays null with the no-argument constructor, and getContext then returns null.
     */
    private Context mContext;
    private OnFlexboxAdapterListener mOnFlexboxAdapterListener;

    public FlexboxAdapter(Context context) {
        mContext = context;
    }

    public FlexboxAdapter() {

    }

    /**
     * Implemented by the view showing the adapter; each notify method below calls exactly one of
     * these.
     */
    public interface OnFlexboxAdapterListener {
        /**
         * 返回 {@link View} 的所处位置
         * @param view 目标视图
         * @return 位置索引
         */
        int getItemPosition(View view);

        /**
         * The no-argument form means the whole list may have changed.
         */
        void onNotifyItemChanged();

        void onNotifyItemChanged(int position);

        void onNotifyItemInserted(int position);

        void onNotifyItemRangeChanged(int startIndex, int count);

        void onNotifyItemRangeInserted(int startIndex, int count);

        void onNotifyItemRangeRemoved(int startIndex, int count);

        void onNotifyItemRemoved(int position);
    }

    /**
     * 返回 Context
     * @return Context
     */
    public Context getContext() {
        return mContext;
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(mContext);
    }

    public List<T> getList() {
        return list;
    }

    public int getCount() {
        return list.size();
    }

    public T getItem(int position) {
        return list.get(position);
    }

    @NonNull
    public String getItemType(int position) {
        return DEFAULT_TYPE;
    }

    /**
     * The caller in this package passes the item position in the type argument.
     */
    public abstract View onCreateView(ViewGroup parent, int type);

    public abstract void onBindView(View view, int position);

    /**
     * Asks the listener for the view's position; gives -1 when no listener is set.
     */
    public int getItemPosition(View view) {
        if (mOnFlexboxAdapterListener != null) {
            return mOnFlexboxAdapterListener.getItemPosition(view);
        }
        return -1;
    }

    public void setOnFlexboxAdapterListener(OnFlexboxAdapterListener OnFlexboxAdapterListener) {
        mOnFlexboxAdapterListener = OnFlexboxAdapterListener;
    }

    public void notifyDataChanged() {
        if (mOnFlexboxAdapterListener != null) {
            mOnFlexboxAdapterListener.onNotifyItemChanged();
        }
    }

    /**
     * The list is kept by reference, not copied; null becomes a fresh empty list, and either way a
     * full change is sent.
     */
    public void setList(List<T> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<>();
        }
        notifyDataChanged();
    }

    /**
     * Like each notify method, does nothing until setOnFlexboxAdapterListener has been called.
     */
    public void notifyItemChanged(int position) {
        if (mOnFlexboxAdapterListener != null) {
            mOnFlexboxAdapterListener.onNotifyItemChanged(position);
        }
    }

    public void notifyItemInserted(int position) {
        if (mOnFlexboxAdapterListener != null) {
            mOnFlexboxAdapterListener.onNotifyItemInserted(position);
        }
    }

    public void notifyItemRangeChanged(int startIndex, int count) {
        if (mOnFlexboxAdapterListener != null) {
            mOnFlexboxAdapterListener.onNotifyItemRangeChanged(startIndex, count);
        }
    }

    public void notifyItemRangeInserted(int startIndex, int count) {
        if (mOnFlexboxAdapterListener != null) {
            mOnFlexboxAdapterListener.onNotifyItemRangeInserted(startIndex, count);
        }
    }

    public void notifyItemRangeRemoved(int startIndex, int count) {
        if (mOnFlexboxAdapterListener != null) {
            mOnFlexboxAdapterListener.onNotifyItemRangeRemoved(startIndex, count);
        }
    }

    public void notifyItemRemoved(int position) {
        if (mOnFlexboxAdapterListener != null) {
            mOnFlexboxAdapterListener.onNotifyItemRemoved(position);
        }
    }
}
