/*
 * Measures a 300 x 4 slide cursor with 15 pixels of side padding twice, using the same exact
 * specs, then lays it out and draws it. It checks that the image matrix still shifts the drawable
 * by the left padding and that the drawable is 70 pixels wide. Measuring twice checks that the
 * result does not change when measure runs again.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlideCursorTest {

    @Test
    public void theGapSurvivesASecondMeasure() {
        SlideCursor cursor = new SlideCursor(RuntimeEnvironment.getApplication());
        cursor.setPadding(15, 0, 15, 0);
        int w = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(4, View.MeasureSpec.EXACTLY);
        cursor.measure(w, h);
        cursor.measure(w, h);
        cursor.layout(0, 0, 300, 4);
        cursor.draw(new Canvas(Bitmap.createBitmap(300, 4, Bitmap.Config.ARGB_8888)));

        float[] values = new float[9];
        cursor.getImageMatrix().getValues(values);
        // MTRANS_X is the matrix's horizontal translation, and 15 equals the left padding.
        assertEquals(15f, values[Matrix.MTRANS_X], 0f);
        assertEquals(70, cursor.getDrawable().getIntrinsicWidth());
    }
}
