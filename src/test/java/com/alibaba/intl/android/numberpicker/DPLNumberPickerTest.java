/*
 * Tests DPLNumberPicker and its RoundChangeValueButton. The first test types a number into the
 * focused input, taps plus, and checks both the input and the sequence of onValueChanged reports.
 * The second test gives the plus button a new inset, lays it out, and draws it onto a canvas that
 * records the bounds of each path. It treats the first recorded path as the circle and the last as
 * the icon, and compares their centres.
 */
package com.alibaba.intl.android.numberpicker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.EditText;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A number typed into the picker counts when plus is tapped right after, and each change is reported once.
 * A new inset on a round button moves its icon with its circle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class DPLNumberPickerTest {

    @Test
    public void plusStepsFromTheTypedNumber() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DPLNumberPicker picker = new DPLNumberPicker(activity);
        activity.setContentView(picker);
        List<String> changes = new ArrayList<>();
        // Only onValueChanged records anything. The other callbacks are left empty because the
        // test checks value changes alone.
        picker.setDPLNumberPickerStateListener(new DPLNumberPicker.DPLNumberPickerStateListener() {
            @Override
            public void onAddValue(int currentValue) {
            }

            @Override
            public void onDecreaseValue(int currentValue) {
            }

            @Override
            public void onSubmitValue(int currentValue) {
            }

            @Override
            public void onValueChanged(int currentValue, int lastValue, boolean isChanged) {
                // Each entry reads as last value, arrow, new value, for example 0->7.
                changes.add(lastValue + "->" + currentValue);
            }
        });
        EditText input = picker.findViewById(R.id.numberpicker_input);
        // The input keeps focus while the text is typed and the button is tapped. This is the case
        // in which the typed value could be missed.
        input.requestFocus();
        input.setText("7");

        // The plus tap must start from the typed 7, not from the value held before typing.
        picker.findViewById(R.id.end_btn).performClick();

        assertEquals("8", input.getText().toString());
        // Typing reports 0->7 once and the tap reports 7->8 once. A repeated or missing report
        // changes this list.
        assertEquals(Arrays.asList("0->7", "7->8"), changes);
    }

    @Test
    public void newInsetKeepsTheIconInTheCircle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DPLNumberPicker picker = new DPLNumberPicker(activity);
        activity.setContentView(picker);
        RoundChangeValueButton plus = picker.findViewById(R.id.end_btn);

        plus.setPaddingInsets(20);
        // Measure specs of 0 are UNSPECIFIED, so the button takes the size it asks for with the
        // new inset.
        plus.measure(0, 0);
        plus.layout(0, 0, plus.getMeasuredWidth(), plus.getMeasuredHeight());
        List<RectF> shapes = new ArrayList<>();
        // onDraw is called directly with a canvas whose drawPath records each path's bounds
        // instead of drawing it.
        plus.onDraw(new Canvas(Bitmap.createBitmap(plus.getWidth(), plus.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                RectF bounds = new RectF();
                path.computeBounds(bounds, true);
                shapes.add(bounds);
            }
        });

        RectF circle = shapes.get(0);
        RectF icon = shapes.get(shapes.size() - 1);
        // The centres may differ by up to 1 pixel on each axis.
        assertEquals(circle.centerX(), icon.centerX(), 1f);
        assertEquals(circle.centerY(), icon.centerY(), 1f);
        // setPaddingInsets(20) must also leave the view's left padding at 20.
        assertEquals(20, plus.getPaddingLeft());
    }
}
