package com.alibaba.im.common.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The skeleton behind the chat's cards, made in a themed context as a dialog or a styled view gives it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SkeletonLayoutTest {

    @Test
    public void buildsAndStartsInAThemedContext() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SkeletonLayout skeleton = new SkeletonLayout(new ContextThemeWrapper(activity, android.R.style.Theme_DeviceDefault_Dialog));
        activity.setContentView(skeleton);
        skeleton.start();
        assertEquals(View.VISIBLE, skeleton.getVisibility());
    }
}
