/*
 * Checks the structure of the AI border drawable built for a 200 by 100 size. It has a gradient
 * layer below and an inset layer on top, and the gradient's color stops come in a fixed order.
 */
package com.alibaba.hermes.im.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The AI border: a gradient rounded rectangle with a white fill inset on top of it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class GradientDrawableCreatorTest {

    @Test
    public void theGradientLayerShowsAroundTheWhiteFill() {
        // The sizes are passed in, but only layer count, layer types and colors are asserted, not
        // bounds.
        LayerDrawable border = (LayerDrawable) GradientDrawableCreator.createAIBorderDrawable(200, 100);
        assertEquals(2, border.getNumberOfLayers());
        // The bottom layer's gradient stops, compared in order. Reordering or changing any one
        // stop fails this.
        assertArrayEquals(new int[]{0xFF0454EE, 0XFF56A4F1, 0XFF9239FA, 0XFFFF79BF},
                ((GradientDrawable) border.getDrawable(0)).getColors());
        // The top layer is an InsetDrawable, whose inset leaves the gradient showing at the edges.
        assertEquals(InsetDrawable.class, border.getDrawable(1).getClass());
    }
}
