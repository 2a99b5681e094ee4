package com.alibaba.icbu.openatm.activity;

import androidx.viewpager.widget.ViewPager;

/**
 * Keeps the "n/total" title of ImagePreviewActivity on the page shown.
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final ImagePreviewActivity activity;

    PageChangeListener(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.updateTitle(position);
    }
}
