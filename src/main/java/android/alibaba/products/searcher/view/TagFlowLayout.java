/*
 * Lays out the tag views from a FilterTagAdapter in a wrapping flow and tracks which positions are
 * checked in mSelectedView. Each tag's click goes to doSelect, which reads the tag's checked
 * state, updates the set (allowing a single choice when the maximum is 1), and reports a copy of
 * the set to the OnSelectListener. Rebuilding from the adapter, through setAdapter or onChanged,
 * clears the set and refills it from tags that are already checked.
 */
package android.alibaba.products.searcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.intl.android.graphics.widget.FlowLayout;
import com.alibaba.intl.android.nirvanacoredpl.control.TagViewDPL;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TagFlowLayout extends FlowLayout implements FilterTagAdapter.OnDataChangedListener {
    private static final String TAG = "TagFlowLayout";
    private FilterTagAdapter mFilterTagAdapter;
    private OnSelectListener mOnSelectListener;
    /**
     * The only limit doSelect acts on is 1.
     */
    private int mSelectedMax = -1;//-1为不限制数量

    /**
     * Positions equal both child indices and view ids.
     */
    private Set<Integer> mSelectedView = new HashSet<Integer>();
    private float mScale;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScale = context.getResources().getDisplayMetrics().density;
        setClickable(true);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
        if (this.mOnSelectListener != null) {
            setClickable(true);
        }
    }

    /**
     * performClick runs each checked tag's click listener, so doSelect and the select listener may
     * fire once per tag. The set is cleared afterwards regardless.
     */
    public void clearSelectedTags() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            TagViewDPL tagView = (TagViewDPL) getChildAt(i);
            if (tagView.isChecked()) {
                tagView.performClick();
            }
        }
        mSelectedView.clear();
    }

    public void setAdapter(FilterTagAdapter adapter) {
        mFilterTagAdapter = adapter;
        mFilterTagAdapter.setOnDataChangedListener(this);
        mSelectedView.clear();
        changeAdapter();
    }

    private void changeAdapter() {
        removeAllViews();
        FilterTagAdapter adapter = mFilterTagAdapter;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // The adapter must return TagViewDPL views, or this cast fails.
            final TagViewDPL tagView = (TagViewDPL) adapter.getView(i);
            // The id equals the position; it is used as the set entry and as the getChildAt index.
            tagView.setId(i);
            FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(dip2px(5), dip2px(5), dip2px(5), dip2px(5));
            addView(tagView, layoutParams);
            // Seeds the selection from tags the adapter created already checked.
            if (tagView.isChecked()) {
                mSelectedView.add(i);
            }
            // Removes the checked-change listener so that only the click path updates the set.
            tagView.setOnCheckedChangeListener(null);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSelect((TagViewDPL) v, tagView.getId());
                }
            });
        }
    }

    /**
     * set the maximum number of selectable views
     */
    public void setMaxSelectCount(int count) {
        // Only the position set is cleared; the tag views keep their checked look.
        if (mSelectedView.size() > count) {
            Log.w(TAG, "you has already select more than " + count + " views , so it will be clear .");
            mSelectedView.clear();
        }
        mSelectedMax = count;
    }

    /**
     * get the set of selected positions.
     */
    public Set<Integer> getSelectedList() {
        // Returns a copy, so callers cannot change the internal set.
        return new HashSet<Integer>(mSelectedView);
    }

    private void doSelect(TagViewDPL child, int position) {
        // Reads the checked state as it stands when the click listener runs.
        if (child.isChecked()) {
            // Single choice example: with {2} selected, checking tag 4 unchecks tag 2, and the set
            // becomes {4}.
            if (mSelectedMax == 1 && mSelectedView.size() > 0) {
                Iterator<Integer> iterator = mSelectedView.iterator();
                Integer preIndex = iterator.next();
                TagViewDPL pre = (TagViewDPL) getChildAt(preIndex);
                pre.setChecked(false);
                mSelectedView.remove(preIndex);
                mSelectedView.add(position);
            } else {
                mSelectedView.add(position);
            }
        } else {
            mSelectedView.remove(position);
        }
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelected(new HashSet<Integer>(mSelectedView));
        }
    }

    public FilterTagAdapter getAdapter() {
        return mFilterTagAdapter;
    }

    @Override
    public void onChanged() {
        mSelectedView.clear();
        changeAdapter();
    }

    private int dip2px(float dpValue) {
        // Rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5 + 0.5, truncated to 8.
        return (int) (dpValue * mScale + 0.5f);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }
}
