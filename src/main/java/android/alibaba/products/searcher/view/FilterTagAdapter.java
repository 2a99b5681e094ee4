package android.alibaba.products.searcher.view;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Gives a {@link TagFlowLayout} one tag view per item of a refine list, and the positions chosen
 * before; the layout rebuilds its tags when the chosen positions change.
 */
public abstract class FilterTagAdapter<T> {

    /** Told when the tags must be built again. */
    public interface OnDataChangedListener {
        void onChanged();
    }

    protected final Context mContext;
    private final List<T> mData;
    private final Set<Integer> mSelectedList = new HashSet<Integer>();
    private OnDataChangedListener mOnDataChangedListener;

    public FilterTagAdapter(Context context, List<T> data) {
        this.mContext = context;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    /** The tag view of the item at the position. */
    public abstract View getView(int pos);

    public int getCount() {
        return mData.size();
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.mOnDataChangedListener = listener;
    }

    /** Sets the positions chosen before and has the layout build its tags again. */
    public void setSelectedList(Set<Integer> selected) {
        mSelectedList.clear();
        if (selected != null) {
            mSelectedList.addAll(selected);
        }
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }
}
