package com.taobao.monitor.impl.data.calculator;

import android.view.View;

/**
 * The outcome of a page-visible calculation.
 */
public class CalculateResult {

    /** The calculator that produced it. */
    public final Class<? extends ICalculator> calculator;
    /** The drawn share of the page, 0 to 1. */
    public final float visibleRatio;
    /** Whether an input field has the focus. */
    public final boolean isEditFocus;
    /** The largest drawn view, or null. */
    public final View masterView;
    /** The root the views were collected under when it differs from the given one, else null. */
    public final View rootView;

    public CalculateResult(Class<? extends ICalculator> calculator, float visibleRatio, boolean isEditFocus,
            View masterView, View rootView) {
        this.calculator = calculator;
        this.visibleRatio = visibleRatio;
        this.isEditFocus = isEditFocus;
        this.masterView = masterView;
        this.rootView = rootView;
    }
}
