package com.alibaba.icbu.alisupplier.bizbase.base.ui.round;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

@TargetApi(21)
public class RoundViewOutlineProvider extends ViewOutlineProvider {
    private float radius;

    public RoundViewOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override // android.view.ViewOutlineProvider
    public void getOutline(View view, Outline outline) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Right and bottom come from the layout params' width and height minus padding, not from
        // the measured view size.
        outline.setRoundRect(view.getPaddingLeft(), view.getPaddingTop(), layoutParams.width - view.getPaddingRight(), layoutParams.height - view.getPaddingBottom(), this.radius);
    }
}
