/*
 * Opens the image viewer on three file URLs starting at index 1 and checks that the title tracks
 * the current page, that the read-only title bar shows the icon button rather than the text
 * button, and that back finishes with result code 2. A second test shows that an empty URL array
 * makes the page finish at once.
 */
package com.alibaba.icbu.openatm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.activity.ui.ImageViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The openatm image viewer, opened by its createIntent: numbered title that follows the pages, the menu icon when read-only, back answers 2. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ImagePreviewActivityTest {

    @Test
    public void titleCountsThePagesAndBackAnswersTwo() {
        // Three URLs give a total of 3, so the expected titles are of the form "n/3".
        String[] urls = {"file:///sdcard/a.jpg", "file:///sdcard/b.jpg", "file:///sdcard/c.jpg"};
        // setup() runs the full create, start and resume cycle, so the title and buttons are in
        // their shown state when the assertions run.
        ImagePreviewActivity page = Robolectric.buildActivity(ImagePreviewActivity.class,
                ImagePreviewActivity.createIntent(RuntimeEnvironment.getApplication(), urls, 1)).setup().get();

        TextView title = page.findViewById(IdRes.title);
        // Start index 1 is zero-based, so the title shows it plus one: 1 + 1 = 2, giving "2/3".
        assertEquals("2/3", title.getText().toString());
        // In this mode the right icon button is visible and the right text button is gone.
        assertEquals(View.VISIBLE, page.findViewById(IdRes.title_rightbtn).getVisibility());
        assertEquals(View.GONE, page.findViewById(IdRes.title_right_text_btn).getVisibility());

        ((ImageViewPager) page.findViewById(IdRes.images)).setCurrentItem(2);
        // Moving the pager to index 2 updates the title with no further call, so the title follows
        // page changes itself.
        assertEquals("3/3", title.getText().toString());

        page.findViewById(IdRes.title_leftbtn).performClick();
        // The back button sets result code 2, not RESULT_OK (-1).
        assertEquals(2, Shadows.shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutImagesThePageCloses() {
        // With zero URLs the page calls finish during setup, so isFinishing is already true.
        assertTrue(Robolectric.buildActivity(ImagePreviewActivity.class,
                ImagePreviewActivity.createIntent(RuntimeEnvironment.getApplication(), new String[0], 0)).setup().get().isFinishing());
    }
}
