/*
 * Keeps a list of items and makes one View per item for a flexbox container. Subclasses supply
 * onCreateView and onBindView. The container registers itself as the listener and hears about
 * every notify call, so it can add, rebind or remove the child views at those positions. Until a
 * listener is set, every notify call does nothing and getItemPosition returns -1.
 */
package android.alibaba.hermes.im.ui.notesinformation.view.flexbox;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class FlexboxAdapter<T> {

    /**
     * Shared with subclasses. setList stores the caller's list itself rather than a copy, so later
     * edits to it change getCount and getItem at once, but the views change only after a notify
     * call.
     */
    protected List<T> list = new ArrayList<>();

    /**
     * Set through the package-private setter, so only code in this package, such as the view's
     * setAdapter, can attach itself.
     */
    private OnFlexboxAdapterListener mOnFlexboxAdapterListener;

    abstract public View onCreateView();

    /**
     * The view passed in may be new or may be reused with an older item's content, so binding must
     * set every piece of state the item controls.
     */
    abstract public void onBindView(View view, int position);

    void setOnFlexboxAdapterListener(OnFlexboxAdapterListener onFlexboxAdapterListener) {
        this.mOnFlexboxAdapterListener = onFlexboxAdapterListener;
    }

    /**
     * A null argument becomes an empty list, so getCount returns 0 instead of throwing.
     */
    public void setList(List<T> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<>();
        }
    }

    /**
     * Follows List.get, so a position outside 0..getCount()-1 throws IndexOutOfBoundsException.
     */
    public T getItem(int position) {
        return list.get(position);
    }

    public List<T> getList() {
        return list;
    }

    public int getCount() {
        return list.size();
    }

    /**
     * Asks the listener to rebind all items and to add or remove views until their number matches
     * getCount.
     */
    public void notifyDataChanged() {
        if (mOnFlexboxAdapterListener != null) {
            mOnFlexboxAdapterListener.onNotifyItemChanged();
        }
    }

    public void notifyItemChanged(int position) {
        if (mOnFlexboxAdapterListener != null) {
            mOnFlexboxAdapterListener.onNotifyItemChanged(position);
        }
    }

    public void notifyItemRangeChanged(int positionStart, int itemCount) {
        if (mOnFlexboxAdapterListener != null) {
            mOnFlexboxAdapterListener.onNotifyItemRangeChanged(positionStart, itemCount);
        }
    }

    public void notifyItemInserted(int position) {
        if (mOnFlexboxAdapterListener != null) {
            mOnFlexboxAdapterListener.onNotifyItemInserted(position);
        }
    }

    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        if (mOnFlexboxAdapterListener != null) {
            mOnFlexboxAdapterListener.onNotifyItemRangeInserted(positionStart, itemCount);
        }
    }

    public void notifyItemRemoved(int position) {
        if (mOnFlexboxAdapterListener != null) {
            mOnFlexboxAdapterListener.onNotifyItemRemoved(position);
        }
    }

    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        if (mOnFlexboxAdapterListener != null) {
            mOnFlexboxAdapterListener.onNotifyItemRangeRemoved(positionStart, itemCount);
        }
    }

    /**
     * Returns -1 when no listener is attached, or when the listener has no stored position for the
     * view.
     */
    public int getItemPosition(View view) {
        return mOnFlexboxAdapterListener != null ? mOnFlexboxAdapterListener.getItemPosition(view) : -1;
    }

    interface OnFlexboxAdapterListener {

        void onNotifyItemChanged();

        void onNotifyItemChanged(int position);

        void onNotifyItemRangeChanged(int positionStart, int itemCount);


        void onNotifyItemInserted(int position);

        void onNotifyItemRangeInserted(int positionStart, int itemCount);


        void onNotifyItemRemoved(int position);

        void onNotifyItemRangeRemoved(int positionStart, int itemCount);

        int getItemPosition(View view);
    }
}
