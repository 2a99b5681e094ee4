/*
 * A RecyclerView adapter where every row is inflated from the single layout id given at
 * construction. Binding is handed to the subclass's convertView. It keeps the data list, supports
 * appending or replacing it, and attaches optional click and long-click listeners once, when each
 * holder is created.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 单布局通用adapter
 */
public abstract class QnRecyclerBaseAdapter<T> extends RecyclerView.Adapter<QnViewHolder> implements QnViewHolderConvert<T> {
    protected List<T> mDatas;

    protected Context mContext;

    protected LayoutInflater mInflater;

    private OnItemClickListener mOnItemClickListener; // Item点击事件
    private OnItemLongClickListener mOnItemLongClickListener; // Item长按事件
    // ViewHolder布局ID
    private int mLayoutId;

    /**
     * Sets only the context. The list stays null, so getItemCount returns 0 and addData does
     * nothing until setData supplies a list.
     */
    public QnRecyclerBaseAdapter(Context context) {
        mContext = context;
    }

    public QnRecyclerBaseAdapter(Context context, int layoutId, List<T> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mLayoutId = layoutId;
        mDatas = data;
    }

    public void addData(List<T> data) {
        if (mDatas != null && data != null) {
            // Appends to the list object held by the adapter, which is the one the caller passed
            // in. Example: 10 items plus 5 new ones gives getItemCount 15 and notifies the range
            // starting at 10 with count 5. A null list is ignored.
            mDatas.addAll(data);
            int count = data.size();
            notifyItemRangeInserted(getItemCount() - count, count);
        }
    }

    public List<T> getDatas() {
        return mDatas;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public int getPosition(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition();
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setData(List<T> data) {
        mDatas = data;
        notifyDataSetChanged();
    }

    /**
     * Listeners are read once, when the holder is created, so they must be set before rows are
     * first created.
     */
    public void setItemListener(final ViewGroup parent, final QnViewHolder viewHolder, int viewType) {
        if (!isEnable(viewType)) {
            return;
        }
        if (mOnItemClickListener != null) {
            viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not when the row is bound. The
                    // range check skips a -1 (no position) or a position beyond a shrunk list.
                    int position = getPosition(viewHolder);
                    if (position >= 0 && position < mDatas.size()) {
                        mOnItemClickListener.onItemClick(parent, v, mDatas.get(position), position);
                    }
                }
            });
        }
        if (mOnItemLongClickListener != null) {
            viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = getPosition(viewHolder);
                    if (position >= 0 && position < mDatas.size()) {
                        return mOnItemLongClickListener.onItemLongClick(parent, v, mDatas.get(position), position);
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(QnViewHolder holder, int position) {
        // The holder's stored position is updated before the subclass binds the row's data.
        holder.updatePosition(position);
        convertView(holder, mDatas.get(position));
    }

    @Override
    public QnViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The null convertView makes getHolder always inflate. The -1 position is replaced in
        // onBindViewHolder.
        QnViewHolder viewHolder = QnViewHolder.getHolder(mContext, null, parent, mLayoutId, -1);
        // 设置事件
        setItemListener(parent, viewHolder, viewType);
        return viewHolder;
    }

    /**
     * A hook subclasses can override to skip listener wiring for a given viewType.
     */
    public boolean isEnable(int viewType) {
        return true;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemClickListener<T> {
        /**
         * itemView/viewType的点击事件
         *
         * @param parent   父类viewGroup
         * @param view     itemView
         * @param data     点击item的对应数据
         * @param position 点击item的position
         */
        public void onItemClick(ViewGroup parent, View view, T data, int position);
    }

    public interface OnItemLongClickListener<T> {
        /**
         * itemView/viewType的长按事件
         *
         * @param parent   父类viewGroup
         * @param view     itemView
         * @param data     长按item的对应数据
         * @param position 长按item的position
         * @return true：不再接受这个事件
         */
        public boolean onItemLongClick(ViewGroup parent, View view, T data, int position);
    }

}
