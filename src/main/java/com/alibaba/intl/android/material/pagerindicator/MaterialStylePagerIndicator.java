package com.alibaba.intl.android.material.pagerindicator;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.intl.android.graphics.pageindicator.ColorCirclePageIndicator;

/**
 * The page dots in the material look: the same dot row under a ViewPager.
 */
public class MaterialStylePagerIndicator extends ColorCirclePageIndicator {

    public MaterialStylePagerIndicator(Context context) {
        super(context);
    }

    public MaterialStylePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
