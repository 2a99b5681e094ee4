/*
 * Estimates drawn coverage by summing the areas of the collector's drawn views and dividing by the
 * full screen area from ViewUtils, capped at 1.
 */
package com.taobao.monitor.impl.data.calculator;

import android.view.View;

import com.taobao.monitor.impl.data.ViewUtils;
import com.taobao.monitor.impl.processor.custom.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * Page-visible calculation by view area: the drawn views' areas over the screen's area (capped at 1).
 */
public class SpecificViewAreaCalculator implements ICalculator {

    private final Page page;
    private final View container;
    private final View rootView;

    public SpecificViewAreaCalculator(Page page, View container, View rootView) {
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
        // The total is a long so that many views cannot overflow it; overlapping views are each
        // counted in full, so the sum can exceed the screen.
        long area = 0;
        for (ViewInfo info : valid) {
            area += info.area();
            info.recycle();
        }
        for (ViewInfo info : invalid) {
            info.recycle();
        }
        long screen = (long) ViewUtils.screenWidth * ViewUtils.screenHeight;
        // Example: two 540x960 views on a 1080x1920 screen give 1,036,800 over 2,073,600, a ratio
        // of 0.5; a screen size of 0 gives 0.
        float ratio = screen <= 0 ? 0 : Math.min(1f, area / (float) screen);
        CalculateResult result = new CalculateResult(SpecificViewAreaCalculator.class, ratio,
                collector.isEditFocus(), collector.getMasterView(), null);
        // Release comes after the result has taken the master view, since release clears it.
        collector.releaseRes();
        return result;
    }
}
