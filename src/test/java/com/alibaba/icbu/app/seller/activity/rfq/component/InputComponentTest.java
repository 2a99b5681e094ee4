/*
 * Parses a one-field form JSON into InputComponent with prase, then writes a value at index 0 with
 * updateValue, which also takes a TextView for showing errors. The field has no regex, so "Ningbo"
 * is accepted: updateValue returns true, getValue(0) returns the value, and the error view is
 * GONE.
 */
package com.alibaba.icbu.app.seller.activity.rfq.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A text field of the RFQ form, read from the form's JSON: a typed value is checked and kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class InputComponentTest {

    @Test
    public void aFieldWithoutARegexKeepsAnyTypedValue() throws Exception {
        InputComponent component = new InputComponent();
        // The JSON holds a "datas" array with one field: id "port", title "Port", required 1, and
        // no regex key.
        component.prase(new JSONObject("{\"datas\":[{\"id\":\"port\",\"title\":\"Port\",\"required\":1}]}"));
        TextView error = new TextView(RuntimeEnvironment.getApplication());

        assertTrue(component.updateValue(0, "Ningbo", error));
        assertEquals("Ningbo", component.getValue(0));
        assertEquals(View.GONE, error.getVisibility());
    }
}
