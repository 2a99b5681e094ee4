/*
 * Builds a button with the text "Send", gives it a counting drawable on each side, and turns on
 * the with-icon flag. It lays the button out at 600x100 and calls onDraw once on a bitmap canvas.
 * Each icon must then have been drawn exactly once.
 */
package com.alibaba.intl.android.button;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A regular button with an icon on each side draws both icons beside its text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class BaseParentButtonTest {

    @Test
    public void regularButtonWithTwoIconsDrawsBoth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseParentButton button = new BaseParentButton(activity,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "Send").build());
        Icon left = new Icon();
        Icon right = new Icon();
        button.setIconLeft(left);
        button.setIconRight(right);
        button.setWithIcon(true);
        button.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // Measure and layout give the button fixed 600x100 bounds before drawing, so onDraw has
        // room for the text and both 16-pixel icons.
        button.layout(0, 0, 600, 100);

        // onDraw is called directly rather than draw, so only the button's own drawing runs and
        // each icon's counter should rise by one.
        button.onDraw(new Canvas(Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888)));

        assertEquals(1, left.draws);
        assertEquals(1, right.draws);
    }

    /**
     * A red ColorDrawable with a fixed 16x16 intrinsic size, so the button has a known size to
     * place, and a counter of its draw calls.
     */
    private static final class Icon extends ColorDrawable {
        int draws;

        Icon() {
            super(Color.RED);
        }

        @Override
        public int getIntrinsicWidth() {
            return 16;
        }

        @Override
        public int getIntrinsicHeight() {
            return 16;
        }

        @Override
        public void draw(Canvas canvas) {
            // The count rises on every call, so a second draw of the same icon would show as 2.
            draws++;
            super.draw(canvas);
        }
    }
}
