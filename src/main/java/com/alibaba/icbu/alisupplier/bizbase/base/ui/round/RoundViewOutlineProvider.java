package com.alibaba.icbu.alisupplier.bizbase.base.ui.round;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

@TargetApi(21)
public class RoundViewOutlineProvider extends ViewOutlineProvider {
    private float radius;

    public RoundViewOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // Right and bottom come from the laid-out view width and height minus padding, not from
        // the layout params.
        outline.setRoundRect(view.getPaddingLeft(), view.getPaddingTop(), view.getWidth() - view.getPaddingRight(), view.getHeight() - view.getPaddingBottom(), this.radius);
    }
}
