/*
 * Measures a RobotFontView whose background is a fixed-size drawable, to show that the view's
 * content width is the drawable's intrinsic width.
 */
package com.alibaba.icbu.alisupplier.bizbase.ui.common;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ShapeDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RobotFontViewTest {

    @Test
    public void aSetDrawableShowsAtItsOwnSize() {
        RobotFontView view = new RobotFontView(RuntimeEnvironment.getApplication());
        ShapeDrawable icon = new ShapeDrawable();
        icon.setIntrinsicWidth(24);
        icon.setIntrinsicHeight(24);
        view.setBackgroundDrawable(icon);

        // UNSPECIFIED with size 0 sets no limit, so the width comes from the drawable alone;
        // subtracting the padding leaves the icon's 24 pixels.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        assertEquals(24, view.getMeasuredWidth() - view.getPaddingLeft() - view.getPaddingRight());
    }
}
