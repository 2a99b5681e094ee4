/*
 * Opens the seller page base once with an "spm-url" extra and once without. It checks the kept spm
 * value, and that the theme colour equals the B2_8 standard colour. The back button is found by
 * searching the decor view for the first Toolbar and taking its first ImageButton child. Clicking
 * that button must finish the page.
 */
package com.alibaba.icbu.app.seller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The seller page base: it keeps the "spm-url" it was opened with, takes the seller theme colour, and its toolbar's back closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class BaseSellerActivityTest {

    @Test
    public void keepsItsSpmUrlAndTheSellerColourAndBackCloses() {
        BaseSellerActivity page = Robolectric.buildActivity(BaseSellerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseSellerActivity.class)
                        .putExtra("spm-url", "a271.b2.c3.d4")).setup().get();
        // mSpmUrl is read straight from the field.
        assertEquals("a271.b2.c3.d4", page.mSpmUrl);
        assertEquals(ContextCompat.getColor(page, R.color.color_standard_B2_8), page.getThemeColor());

        // A click on the toolbar's navigation button must close the page.
        navigationButton(page).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutAnSpmUrlKeepsNone() {
        BaseSellerActivity page = Robolectric.buildActivity(BaseSellerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseSellerActivity.class)).setup().get();
        // With no extra, nothing is kept.
        assertNull(page.mSpmUrl);
    }

    /** The toolbar's back button. */
    private static View navigationButton(Activity page) {
        // The first Toolbar found in the decor view's tree.
        Toolbar toolbar = find(page.getWindow().getDecorView(), Toolbar.class);
        // The back button is taken to be the toolbar's first ImageButton child; the test fails if
        // there is none.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no back button");
    }

    /**
     * Depth-first, parent before children: returns the first view of the given type, or null when
     * the tree has none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
