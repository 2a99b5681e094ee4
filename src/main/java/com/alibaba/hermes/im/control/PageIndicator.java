/*
 * Draws a dot indicator for a ViewPager. The constructor adds countNum 8 dp ImageViews with 2 dp
 * side margins to the given LinearLayout, with the first dot focused. As the pager's page-change
 * listener, onPageSelected moves the focused drawable from the previous dot to the new one, so it
 * only works once registered on the pager.
 */
package com.alibaba.hermes.im.control;

import android.alibaba.support.util.DensityUtil;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.List;

public class PageIndicator implements ViewPager.OnPageChangeListener {

    private final int mOnFocusRes = R.drawable.foucs_bottom_chat;
    private final int mDisFocusRes = R.drawable.disfoucs_bottom_chat;
    private final List<ImageView> mImageViewList = new ArrayList<>();
    /**
     * Index of the focused dot; it starts at 0 to match the first dot drawn focused.
     */
    private int mFocusPos = 0;

    public PageIndicator(Context context, LinearLayout layout, int countNum) {
        // A 2 dp margin on each side gives a 4 dp gap between neighbouring dots.
        final int halfWidth = DensityUtil.dip2px(context, 2);
        final int sizeRes = DensityUtil.dip2px(context, 8);

        for (int i = 0; i < countNum; i++) {
            View view = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = halfWidth;
            layoutParams.rightMargin = halfWidth;
            layoutParams.height = sizeRes;
            layoutParams.width = sizeRes;

            if (i == 0) {
                view.setBackgroundResource(mOnFocusRes);
            } else {
                view.setBackgroundResource(mDisFocusRes);
            }

            layout.addView(view, layoutParams);
            mImageViewList.add((ImageView) view);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * The position must be below countNum, or get throws IndexOutOfBoundsException. Moving from 0
     * to 2 unfocuses dot 0, focuses dot 2 and stores 2.
     */
    @Override
    public void onPageSelected(int position) {
        mImageViewList.get(mFocusPos).setBackgroundResource(mDisFocusRes);
        mImageViewList.get(position).setBackgroundResource(mOnFocusRes);
        mFocusPos = position;
    }
}
