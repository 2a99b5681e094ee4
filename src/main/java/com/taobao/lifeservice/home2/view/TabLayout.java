/*
 * Lays out TabView children in one horizontal row of equal widths and tracks a single selected tab
 * by its tag. Clicks from the user and calls to setSelectedTab both run through onClick. A click
 * on the current tab is reported as unchanged. Any other click unselects and refreshes every tab,
 * selects and refreshes the clicked one, and tells the listener the selection changed.
 */
package com.taobao.lifeservice.home2.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.lifeservice.home2.utils.ViewUtil;

public class TabLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Empty means no tab is known to be selected yet, so the first click always counts as a
     * change.
     */
    private String mSelectedTabTag = "";

    private OnTabClickListener mListener;

    public TabLayout(Context context) {
        super(context);
        init();
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setBackgroundImageRepeat(BitmapDrawable bitmapDrawable) {
        ViewUtil.addImgBackground(this, bitmapDrawable, ViewUtil.ImgFillMode.MODE_REPEAT);
    }

    public void setBackgroundImageStretch(BitmapDrawable bitmapDrawable) {
        ViewUtil.addImgBackground(this, bitmapDrawable, ViewUtil.ImgFillMode.MODE_STRETCH);
    }

    public void addTab(TabView view, String tag) {
        // A tab that is already selected when added becomes the current one; if several are, the
        // last one added wins.
        if (view.getState() == TabView.STATE_SELECTED) {
            mSelectedTabTag = tag;
        }
        // Zero width with weight 1 splits the row evenly, so four tabs each get a quarter of it.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT); // 平分宽度
        layoutParams.weight = 1;
        view.setTag(tag);
        view.setLayoutParams(layoutParams);
        view.setOnClickListener(this);
        addView(view);
    }

    @Override
    public void onClick(View v) {
        if (!(v instanceof TabView)) {
            return;
        }
        TabView tabView = (TabView) v;
        // A click on the tab that is already selected leaves all states alone and reports
        // isChanged as false.
        if (mSelectedTabTag != null && !"".equals(mSelectedTabTag) && mSelectedTabTag.equals(tabView.getTag())) {
            if (mListener != null) {
                mListener.onTabClick(tabView, false);
            }
            return;
        }

        // addTab always stores a String tag, which this cast relies on.
        mSelectedTabTag = tabView.getTag() == null ? "" : (String) tabView.getTag();

        // Every tab is reset first, which clears the previous selection without needing to know
        // which tab held it.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TabView) {
                ((TabView) getChildAt(i)).setState(TabView.STATE_UNSELECTED);
                ((TabView) getChildAt(i)).refresh();
            }
        }

        tabView.setState(TabView.STATE_SELECTED);
        tabView.refresh();

        if (mListener != null) {
            mListener.onTabClick(tabView, true);
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mListener = listener;
    }

    public void setSelectedTab(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (tag.equals(getChildAt(i).getTag())) {
                // Takes the same path as a user click, so the listener fires, and an already
                // selected tag gives isChanged false; it also works on tabs made unclickable by
                // setTabState.
                onClick(getChildAt(i));
                return;
            }
        }
    }

    public void setTabState(String tag,boolean isClickable){
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (tag.equals(getChildAt(i).getTag())) {
                // Only blocks clicks from touch; the tab's state and appearance are unchanged.
                getChildAt(i).setClickable(isClickable);
                return;
            }
        }
    }

    public interface OnTabClickListener {
        void onTabClick(TabView current, boolean isChanged);
    }
}
