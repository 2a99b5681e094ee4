/*
 * Builds the image preview's intent with its own getIntent helper, passing an empty image array,
 * index 0 and a null last argument, then checks that the activity has already begun finishing once
 * setup returns.
 */
package com.alibaba.icbu.app.seller.activity.imagepreview;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The image preview: with no images to show it closes at once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ImagePreviewActivityTest {

    @Test
    public void withNoImagesItClosesAtOnce() {
        Intent intent = ImagePreviewActivity.getIntent(RuntimeEnvironment.getApplication(), new String[0], 0, null);
        // setup drives the activity through create, start and resume, so a finish call made in any
        // of those steps makes isFinishing true.
        ImagePreviewActivity page = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        assertTrue(page.isFinishing());
    }
}
