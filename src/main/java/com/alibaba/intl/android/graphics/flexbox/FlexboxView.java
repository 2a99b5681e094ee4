/*
 * Wraps a single FlexboxLayout in a FrameLayout and fills it with views from an adapter, acting as
 * that adapter's listener. A full change pools every child in a stack for its item type and
 * rebuilds from the adapter, popping pooled views before creating new ones; single and range
 * notifications add, remove or rebind children in place. Each child's index sits in a view tag
 * that getItemPosition reads, and the insert, remove and full-change paths rewrite those tags from
 * the affected index on. setAdapter must come before any notification, or ensureAdapter throws.
 */
package com.alibaba.intl.android.graphics.flexbox;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;
import com.google.android.flexbox.AlignContent;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;

import java.util.HashMap;
import java.util.Stack;
import java.util.WeakHashMap;

/**
 * 继承于 {@link FrameLayout} ，对 {@link FlexboxLayout} 进行封装
 */
public class FlexboxView extends FrameLayout implements FlexboxAdapter.OnFlexboxAdapterListener {

    private static final String TAG = "FlexboxView";
    private FlexboxLayout mFlexboxLayout;
    private FlexboxAdapter mAdapter;

    /**
     * One stack of idle views per item type; it is filled only by renderInternal, and nothing here
     * clears it.
     */
    private HashMap<String, Stack<View>> typedViewCache = new HashMap<>();

    /**
     * Type each view was obtained for, so a rebuild pools it under that type.
     */
    private WeakHashMap<View, String> viewTypes = new WeakHashMap<>();

    /**
     * Defaults are wrapping rows with every alignment at flex-start, full width and content
     * height.
     */
    private void init() {
        Context context = getContext();
        mFlexboxLayout = new FlexboxLayout(context);
        mFlexboxLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mFlexboxLayout.setFlexWrap(FlexWrap.WRAP);
        mFlexboxLayout.setJustifyContent(JustifyContent.FLEX_START);
        mFlexboxLayout.setAlignItems(AlignItems.FLEX_START);
        mFlexboxLayout.setAlignContent(AlignContent.FLEX_START);

        addView(mFlexboxLayout);
    }

    public FlexboxView(@NonNull Context context) {
        super(context);
        init();
    }

    public FlexboxView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlexboxView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public FlexboxView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void ensureAdapter() {
        if (mAdapter == null) {
            throw new RuntimeException("adapter is null!");
        }
    }

    /**
     * Tags the indices from startIndex up to the last child, at most count of them: with 5
     * children, start 3 and count 10, only 3 and 4 are tagged.
     */
    private void resetPositions(int startIndex, int count) {
        int childCount = getFlexChildCount();
        if (startIndex >= childCount) {
            return;
        }
        int endIndex = Math.min(childCount - 1, startIndex + count - 1);
        for (int i = startIndex; i <= endIndex; i++) {
            View child = mFlexboxLayout.getChildAt(i);
            if (child != null) {
                child.setTag(R.id.id_flexbox_view_position_view, i);
            }
        }
    }

    private boolean validatePosition(int position) {
        int childCount = getFlexChildCount();
        return position < childCount;
    }

    private int getFlexChildCount() {
        return mFlexboxLayout.getChildCount();
    }

    private Stack<View> ensureStack(String type) {
        Stack<View> viewStack = typedViewCache.get(type);
        if (viewStack == null) {
            viewStack = new Stack<>();
            typedViewCache.put(type, viewStack);
        }
        return viewStack;
    }

    /**
     * Pops a pooled view of the item's type or asks the adapter for a new one, then records the
     * type so a later rebuild pools it correctly.
     */
    @NonNull
    private View obtainItemView(int position) {
        ensureAdapter();
        String type = mAdapter.getItemType(position);
        Stack<View> views = ensureStack(type);
        View childView;
        if (!views.isEmpty()) {
            childView = views.pop();
        } else {
            childView = mAdapter.onCreateView(mFlexboxLayout, position);
        }
        viewTypes.put(childView, type);
        return childView;
    }

    /**
     * Rebinds the existing child in place; positions past the child count are skipped.
     */
    private void onNotifyItemChangedInternal(int position) {
        if (!validatePosition(position)) {
            return;
        }
        View childView = mFlexboxLayout.getChildAt(position);
        if (childView != null) {
            mAdapter.onBindView(childView, position);
        }
    }

    /**
     * The bind step passes its position check only because the view was just added.
     */
    private void onNotifyItemInsertedInternal(int position) {
        View itemView = obtainItemView(position);
        mFlexboxLayout.addView(itemView, position);
        onNotifyItemChangedInternal(position);
    }

    /**
     * The removed view is not pushed to a pool.
     */
    private void onNotifyItemRemovedInternal(int position) {
        if (!validatePosition(position)) {
            return;
        }
        View childView = mFlexboxLayout.getChildAt(position);
        if (childView != null) {
            mFlexboxLayout.removeView(childView);
        }
    }

    /**
     * Only registers this view as listener; nothing is shown until a notification such as
     * notifyDataChanged arrives.
     */
    public void setAdapter(@NonNull FlexboxAdapter willBeSetAdapter) {
        mAdapter = willBeSetAdapter;
        mAdapter.setOnFlexboxAdapterListener(this);
    }

    /**
     * Children go to the pools before removeAllViews so obtainItemView can reuse them: 3 children
     * of one type and 4 items of that type reuse all 3 and create 1.
     */
    private void renderInternal() {
        ensureAdapter();

        FlexboxLayout flexboxLayout = mFlexboxLayout;
        int childCount = flexboxLayout.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                // Each child is pooled under the type it was obtained for.
                View child = flexboxLayout.getChildAt(i);
                ensureStack(viewTypes.get(child)).push(child);
            }
            flexboxLayout.removeAllViews();
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View itemView = obtainItemView(i);
            flexboxLayout.addView(itemView);
            mAdapter.onBindView(itemView, i);
        }
    }

    public FlexboxView setAlignContent(@AlignContent int alignContent) {
        mFlexboxLayout.setAlignContent(alignContent);
        return this;
    }

    public FlexboxView setAlignItems(@AlignItems int alignItems) {
        mFlexboxLayout.setAlignItems(alignItems);
        return this;
    }

    public FlexboxView setFlexDirection(@FlexDirection int flexDirection) {
        mFlexboxLayout.setFlexDirection(flexDirection);
        return this;
    }

    public FlexboxView setFlexWrap(@FlexWrap int flexWrap) {
        mFlexboxLayout.setFlexWrap(flexWrap);
        return this;
    }

    public FlexboxView setJustifyContent(@JustifyContent int justifyContent) {
        mFlexboxLayout.setJustifyContent(justifyContent);
        return this;
    }

    @Override
    public int getItemPosition(View view) {
        // Tags come from resetPositions; a view never tagged gives -1.
        Integer position = (Integer) view.getTag(R.id.id_flexbox_view_position_view);
        return position == null ? -1 : position;
    }

    @Override
    public void onNotifyItemChanged() {
        ensureAdapter();
        renderInternal();
        // renderInternal sets no position tags, so every child is tagged here.
        resetPositions(0, getFlexChildCount());
    }

    @Override
    public void onNotifyItemChanged(int position) {
        ensureAdapter();
        // No child moves, so the position tags stay as they are.
        onNotifyItemChangedInternal(position);
    }

    @Override
    public void onNotifyItemInserted(int position) {
        ensureAdapter();
        onNotifyItemInsertedInternal(position);
        // The new child and every one after it shifted by one, so all are retagged.
        resetPositions(position, getFlexChildCount() - position);
    }

    @Override
    public void onNotifyItemRangeChanged(int startIndex, int count) {
        ensureAdapter();
        if (!validatePosition(startIndex)) {
            return;
        }
        // Clamped to the adapter count; each index is also checked against the child count when
        // bound. With start 2, count 5 and 4 items, indices 2 and 3 are rebound.
        int endIndex = Math.min(mAdapter.getCount() - 1, startIndex + count - 1);
        for (int i = startIndex; i <= endIndex; i++) {
            onNotifyItemChangedInternal(i);
        }
    }

    @Override
    public void onNotifyItemRangeInserted(int startIndex, int count) {
        ensureAdapter();
        // startIndex must not exceed the current child count, so a range starting exactly at the end
        // is appended; count is not clamped.
        if (!validatePosition(startIndex) && startIndex != getFlexChildCount()) {
            return;
        }
        // With 3 children, start 3 and count 2, views are added at 3 and then 4.
        int endIndex = startIndex + count - 1;
        for (int i = startIndex; i <= endIndex; i++) {
            onNotifyItemInsertedInternal(i);
        }
        resetPositions(startIndex, getFlexChildCount() - startIndex);
    }

    @Override
    public void onNotifyItemRangeRemoved(int startIndex, int count) {
        ensureAdapter();
        if (!validatePosition(startIndex)) {
            return;
        }
        int endIndex = startIndex + count - 1;
        for (int i = startIndex; i <= endIndex; i++) {
            // Always removes at startIndex because later children slide down: with 4 children,
            // start 1 and count 2, the original children 1 and 2 go. Once startIndex reaches the
            // child count, the position check stops further removals.
            onNotifyItemRemovedInternal(startIndex);
        }
        resetPositions(startIndex, getFlexChildCount() - startIndex);
    }

    @Override
    public void onNotifyItemRemoved(int position) {
        ensureAdapter();
        // Checked before removal: taking the last child shifts nothing, so retagging is skipped.
        boolean needOffsetSize = position != getFlexChildCount() - 1;
        onNotifyItemRemovedInternal(position);
        if (needOffsetSize) {
            resetPositions(position, getFlexChildCount() - position);
        }
    }
}
