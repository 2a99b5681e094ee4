/*
 * Generic list adapter that binds one layout per row. getView asks QnViewHolder for a holder built
 * from mLayoutId, reusing convertView where it can, then passes the holder and the row's item to
 * the subclass's convertView. The list is held by reference, not copied, so edits to it show only
 * after setDatas or notifyDataSetChanged.
 */
package com.alibaba.icbu.alisupplier.bizbase.ui.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.QnViewHolder;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.QnViewHolderConvert;

import java.util.List;

public abstract class QnBaseAdapter<T> extends BaseAdapter implements QnViewHolderConvert {
    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    private int mLayoutId;

    public QnBaseAdapter(Context context, int layoutId, List<T> dataList) {
        mContext = context;
        mDatas = dataList;
        mLayoutId = layoutId;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view asks for no rows.
        if (mDatas == null) {
            return 0;
        }
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QnViewHolder viewHolder = QnViewHolder.getHolder(mContext, convertView, parent, mLayoutId, position);
        convertView(viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }

    public void setDatas(List<T> data) {
        mDatas = data;
        // Notifies after the swap so the list redraws against the new data.
        notifyDataSetChanged();
    }

    /**
     * The new id is passed to QnViewHolder.getHolder on later getView calls.
     */
    public void setmLayoutId(int mLayoutId) {
        this.mLayoutId = mLayoutId;
    }
}
