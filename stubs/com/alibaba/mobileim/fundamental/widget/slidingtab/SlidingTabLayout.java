// Stand-in for the OpenIM (mobileim) SDK: SlidingTabLayout, a row of tabs over a ViewPager. Each page of the
// pager's adapter gets a tab (its page title, in the custom tab layout when one is set); a click on a tab shows
// its page, and the tab of the shown page is selected.
package com.alibaba.mobileim.fundamental.widget.slidingtab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayout extends HorizontalScrollView {
    private int mBottomBorderThickness;
    private int mDefaultBottomBorderColor;
    private int mDividerColors;
    private boolean mIsNeedDrawIndicatorLine;
    private boolean mIsSaveRelationBetweenFragmentAndTitle;
    private int mSelectedIndicatorColors;
    private int mSelectedIndicatorThickness;
    private int[] mTabViewWidths;
    private int[] mTabLayoutIds;
    private int mTabTextViewId;
    private androidx.viewpager.widget.ViewPager mViewPager;
    private final LinearLayout mTabStrip;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setBottomBorderThickness(int arg0) { mBottomBorderThickness = arg0; }
    /** Each tab i is inflated from layoutIds[i] (the last one for the rest); its title goes in textViewId. */
    public void setCustomTabView(int[] layoutIds, int textViewId) {
        mTabLayoutIds = layoutIds;
        mTabTextViewId = textViewId;
    }
    public void setDefaultBottomBorderColor(int arg0) { mDefaultBottomBorderColor = arg0; }
    public void setDividerColors(int arg0) { mDividerColors = arg0; }
    public void setIsNeedDrawIndicatorLine(boolean arg0) { mIsNeedDrawIndicatorLine = arg0; }
    public void setIsSaveRelationBetweenFragmentAndTitle(boolean arg0) { mIsSaveRelationBetweenFragmentAndTitle = arg0; }
    public void setSelectedIndicatorColors(int arg0) { mSelectedIndicatorColors = arg0; }
    public void setSelectedIndicatorThickness(int arg0) { mSelectedIndicatorThickness = arg0; }
    public void setTabViewWidths(int[] arg0) { mTabViewWidths = arg0; }

    public void setViewPager(androidx.viewpager.widget.ViewPager viewPager) {
        mViewPager = viewPager;
        mTabStrip.removeAllViews();
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        androidx.viewpager.widget.PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tab = createTab(i);
            TextView title = mTabTextViewId != 0 ? (TextView) tab.findViewById(mTabTextViewId) : null;
            if (title == null && tab instanceof TextView) {
                title = (TextView) tab;
            }
            if (title != null) {
                title.setText(adapter.getPageTitle(i));
            }
            int width = mTabViewWidths != null && i < mTabViewWidths.length ? mTabViewWidths[i] : LinearLayout.LayoutParams.WRAP_CONTENT;
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
        }
        selectTab(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    private View createTab(int index) {
        if (mTabLayoutIds != null && mTabLayoutIds.length > 0) {
            int layoutId = mTabLayoutIds[Math.min(index, mTabLayoutIds.length - 1)];
            return LayoutInflater.from(getContext()).inflate(layoutId, mTabStrip, false);
        }
        return new TextView(getContext());
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            mTabStrip.getChildAt(i).setSelected(i == position);
        }
    }
}
