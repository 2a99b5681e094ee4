package com.alibaba.intl.android.tip.strategy;

import android.view.View;

import com.alibaba.intl.android.tip.TipTriangleDirection;

/**
 * Works out where a tip popup goes next to its anchor.
 */
public interface TipCalcPositionStrategy {

    /**
     * @param tipSize   width at [0] and height at [1] of the tip
     * @return the popup's x at [0] and y at [1], from the window's top-left corner
     */
    int[] calcTipWindowAndTriangleLocation(int[] tipSize, View anchorView, TipTriangleDirection direction);
}
