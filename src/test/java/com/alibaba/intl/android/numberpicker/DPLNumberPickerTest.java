package com.alibaba.intl.android.numberpicker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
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

/** A number typed into the picker counts when plus is tapped right after, and each change is reported once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class DPLNumberPickerTest {

    @Test
    public void plusStepsFromTheTypedNumber() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DPLNumberPicker picker = new DPLNumberPicker(activity);
        activity.setContentView(picker);
        List<String> changes = new ArrayList<>();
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
                changes.add(lastValue + "->" + currentValue);
            }
        });
        EditText input = picker.findViewById(R.id.numberpicker_input);
        input.requestFocus();
        input.setText("7");

        picker.findViewById(R.id.end_btn).performClick();

        assertEquals("8", input.getText().toString());
        assertEquals(Arrays.asList("0->7", "7->8"), changes);
    }
}
