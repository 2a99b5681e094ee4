/*
 * Holds the item list behind a list adapter, so subclasses only build rows in getView and read
 * items through getItem. The list may be null: getCount and getItem treat null as empty, and
 * getArrayList creates an empty list on first access so callers can add to it directly.
 */
package android.alibaba.support.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表适配器基类：持有数据列表，子类只需实现 getView
 *
 * @param <T> 列表项类型
 */
public abstract class ParentBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected ArrayList<T> mArrayList;
    private final LayoutInflater mLayoutInflater;

    public ParentBaseAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return mContext;
    }

    public LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }

    /**
     * Creates the list lazily, so a caller that appends here and then calls notifyDataSetChanged
     * sees its items; setArrayList(null) clears the list again until the next call here.
     */
    public ArrayList<T> getArrayList() {
        if (mArrayList == null) {
            mArrayList = new ArrayList<>();
        }
        return mArrayList;
    }

    /**
     * 替换全部数据并刷新
     */
    public void setArrayList(ArrayList<T> arrayList) {
        // The caller's list is kept by reference, so the caller's later changes show after the
        // next refresh.
        mArrayList = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }

    @Override
    public T getItem(int position) {
        // A position outside the list gives null instead of an exception.
        if (mArrayList == null || position < 0 || position >= mArrayList.size()) {
            return null;
        }
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when it moves.
        return position;
    }
}
