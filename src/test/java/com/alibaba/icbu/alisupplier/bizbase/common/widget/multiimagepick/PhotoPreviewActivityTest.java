/*
 * Drives PhotoPreviewActivity under Robolectric in two ways. One test goes through the public
 * startWithLocalUrl launcher and replays the intent it records on a throwaway caller. The other
 * builds the latest-picture intent by hand with the "all_path" and "preview_type" extras. Both
 * read the page through its view ids, and the Send test also reads the shadow's result code and
 * result intent.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.widget.multiimagepick;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The photo preview pages through the paths it is given; in latest-picture mode its Send action returns them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PhotoPreviewActivityTest {

    /**
     * Three paths: the adapter count and the "n/3" counter both come from this length, and the
     * Send test compares the returned array to it element by element.
     */
    private static final String[] PATHS = {"/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg", "/sdcard/DCIM/c.jpg"};

    @Test
    public void pagesThroughTheGivenPicturesWithACounter() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoPreviewActivity.startWithLocalUrl(caller, PATHS);
        // startWithLocalUrl launches from the caller, so the caller's shadow holds the intent it
        // built; feeding that intent to the built page tests the launcher's real extras.
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        PhotoPreviewActivity page = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().visible().get();

        GalleryViewPager pager = page.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Moving to index 1 makes the one-based counter read 1 + 1 = 2 over the count of 3, giving
        // "2/3".
        pager.setCurrentItem(1);
        assertEquals("2/3", ((ActionBar) page.findViewById(R.id.actionbar)).getTitle());
        // Started without the latest-picture type, the page adds no action buttons, so the
        // container stays empty.
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.actionbar_actions)).getChildCount());
    }

    @Test
    public void sendReturnsThePreviewedPictures() {
        Intent intent = new Intent().putExtra("all_path", PATHS).putExtra("preview_type", PhotoPreviewActivity.PREVIEW_LATEST_PICTRUE);
        PhotoPreviewActivity page = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();

        ViewGroup actions = page.findViewById(R.id.actionbar_actions);
        // In latest-picture mode exactly one action is shown, so the click on index 0 is the Send
        // action.
        assertEquals(1, actions.getChildCount());
        actions.getChildAt(0).performClick();

        // Send finishes the page with RESULT_OK and returns the same paths under "all_path", the
        // key the page was started with.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        assertArrayEquals(PATHS, Shadows.shadowOf(page).getResultIntent().getStringArrayExtra("all_path"));
    }
}
