/*
 * Builds a GestureImageView from an attribute set that carries android:src, and checks that the
 * constructor loaded a drawable from it.
 */
package com.alibaba.intl.android.picture.widget.gesture;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.util.AttributeSet;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The zoomable image view can be inflated with a source image. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class GestureImageViewTest {

    @Test
    public void inflatesWithASourceImage() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // A framework drawable is used, so the attribute resolves without any app resource.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, "@android:drawable/ic_menu_add").build();
        // The two-argument constructor is the inflation path, so the source has to be read from
        // attrs.
        GestureImageView view = new GestureImageView(page, attrs);
        assertNotNull(view.getDrawable());
    }
}
