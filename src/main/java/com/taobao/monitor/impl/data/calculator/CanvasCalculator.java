/*
 * Estimates how much of a container is drawn. A fresh collector lists the drawn and undrawn views,
 * the smallest box enclosing all drawn bounds is measured, and that box's area over the
 * container's area, capped at 1, becomes the ratio.
 */
package com.taobao.monitor.impl.data.calculator;

import android.view.View;

import com.taobao.monitor.impl.processor.custom.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * Page-visible calculation by canvas: the box around all drawn views over the container's area.
 */
public class CanvasCalculator implements ICalculator {

    private final Page page;
    private final View container;
    private final View rootView;

    public CanvasCalculator(Page page, View container, View rootView) {
        this.page = page;
        this.container = container;
        this.rootView = rootView;
    }

    @Override
    public CalculateResult calculate() {
        ViewInfoCollector collector = new ViewInfoCollector(page, container, rootView);
        List<ViewInfo> valid = new ArrayList<>();
        List<ViewInfo> invalid = new ArrayList<>();
        collector.collectAssorted(valid, invalid);
        // Because the edges start at MAX_VALUE and 0, right > left fails below when there are no
        // drawn views, and the box is 0.
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = 0;
        int bottom = 0;
        for (ViewInfo info : valid) {
            left = Math.min(left, info.left);
            top = Math.min(top, info.top);
            right = Math.max(right, info.right);
            bottom = Math.max(bottom, info.bottom);
            // Each entry goes back to the pool once it has been read; the undrawn entries are only
            // recycled.
            info.recycle();
        }
        for (ViewInfo info : invalid) {
            info.recycle();
        }
        long containerArea = container == null ? 0 : (long) container.getWidth() * container.getHeight();
        long box = right > left && bottom > top ? (long) (right - left) * (bottom - top) : 0;
        // Example: a 1080x1920 container whose drawn bounds span (0,200) to (1080,1160) gives
        // 1080*960 over 1080*1920, a ratio of 0.5; gaps inside the box count as drawn.
        float ratio = containerArea <= 0 ? 0 : Math.min(1f, box / (float) containerArea);
        CalculateResult result = new CalculateResult(CanvasCalculator.class, ratio, collector.isEditFocus(),
                collector.getMasterView(), null);
        // The result is built first, because releaseRes clears the master view.
        collector.releaseRes();
        return result;
    }
}
