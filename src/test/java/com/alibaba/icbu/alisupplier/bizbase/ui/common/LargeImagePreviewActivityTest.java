/*
 * Checks LargeImagePreviewActivity's static start helper and the page it opens. start is called
 * with the Application rather than an activity, so the recorded intent must carry
 * FLAG_ACTIVITY_NEW_TASK. That intent is then replayed into a built activity whose first content
 * child is the image view. An empty path starts nothing, and a page opened with no picture extra
 * finishes during setup.
 */
package com.alibaba.icbu.alisupplier.bizbase.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The full-screen picture preview, started as the profile and file screens start it (from the app context). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class LargeImagePreviewActivityTest {

    @Test
    public void showsThePictureAndATapClosesIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Nothing is written to this file; only its path matters, since the test checks what is
        // handed to the image loader and not what is drawn.
        File file = new File(app.getCacheDir(), "avatar.png");
        String picture = file.getAbsolutePath();

        LargeImagePreviewActivity.start(app, picture);

        Intent sent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(LargeImagePreviewActivity.class.getName(), sent.getComponent().getClassName());
        // A start from a non-activity context needs a new task; the bitwise test finds the flag
        // among any other flags set.
        assertTrue((sent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        LargeImagePreviewActivity page = Robolectric.buildActivity(LargeImagePreviewActivity.class, sent).setup().get();
        // The image is the first child of the content root, so it is reached without a view id.
        ImageView image = (ImageView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertFalse(page.isFinishing());
        assertEquals(ImageView.ScaleType.FIT_CENTER, image.getScaleType());
        // the picture is handed to the image loader for this view
        assertTrue(String.valueOf(image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)).contains(picture));

        // A single tap on the image closes the page.
        image.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutAPictureNothingOpensOrItClosesAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // The empty path is rejected before any intent is sent, so the shadow records no start.
        LargeImagePreviewActivity.start(app, "");
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        // This intent carries no picture extra at all, so the page finishes during onCreate
        // instead of showing anything.
        LargeImagePreviewActivity page = Robolectric.buildActivity(LargeImagePreviewActivity.class,
                new Intent(app, LargeImagePreviewActivity.class)).setup().get();
        assertTrue(page.isFinishing());
    }
}
