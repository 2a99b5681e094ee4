/*
 * Opens CurrencyDisclaimerActivity and collects the text of every visible TextView in its window.
 * It expects exactly the disclaimer title followed by the disclaimer content. A
 * BusinessTrackInterface implementation is registered with SourcingBase before the page is built.
 */
package com.alibaba.intl.android.rate.activity;

import static org.junit.Assert.assertEquals;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.impl.BusinessTrackInterfaceImpl;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.rate.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The currency tool's disclaimer page shows its title and the disclaimer. */
@RunWith(RobolectricTestRunner.class)
public class CurrencyDisclaimerActivityTest {

    /**
     * Depth-first pre-order walk: a view's own text is added before its children's, so the list
     * follows the layout order. Only VISIBLE text views count, so hidden text cannot break the
     * exact match.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void showsTheDisclaimerUnderItsTitle() {
        // The registration has to happen before the activity is built.
        SourcingBase.getInstance().setDefaultImpl(BusinessTrackInterface.class, new BusinessTrackInterfaceImpl());
        CurrencyDisclaimerActivity page = Robolectric.buildActivity(CurrencyDisclaimerActivity.class).setup().get();

        List<String> shown = new ArrayList<>();
        texts(page.getWindow().getDecorView(), shown);
        // The list must have exactly two entries, so any other visible text fails the test.
        assertEquals(Arrays.asList(page.getString(R.string.ma_currency_tool_tip_disclaimer),
                page.getString(R.string.currency_disclaimer_content)), shown);
    }
}
