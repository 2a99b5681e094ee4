// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.common (not served by a registry): only the members the program calls, written from its callers.
// Clips a view to its bounds with rounded corners of the given radius (px).
package com.alibaba.sdk.android.mediaplayer.common;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public class RoundedCornersOutlineProvider extends ViewOutlineProvider {

    private final int mRadius;

    public RoundedCornersOutlineProvider(int radius) {
        mRadius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
    }
}
