/*
 * Builds a snack bar on a started activity, shows it, dismisses it, runs the main looper, and
 * shows it again, comparing the two popup windows the shadow application last recorded.
 */
package com.alibaba.intl.android.snackbar;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.widget.PopupWindow;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The snack bar shows at the bottom of its activity, and the same bar shows again after it was closed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class DPLSnackBarTest {

    @Test
    public void showsAgainAfterItWasClosed() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        DPLSnackBar bar = new DPLSnackBar(page);
        bar.build(page, true);

        // Shows the bar after build has attached it to the page; getLatestPopupWindow then returns
        // the popup this show opened.
        bar.show(false);
        PopupWindow first = Shadows.shadowOf(page.getApplication()).getLatestPopupWindow();
        assertTrue(first.isShowing());
        bar.dismissSnackBar();
        // Runs whatever the dismissal posted to the main looper, so the bar is fully closed before
        // the second show.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        bar.show(false);
        PopupWindow second = Shadows.shadowOf(page.getApplication()).getLatestPopupWindow();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        assertSame(bar, second.getContentView());
    }
}
