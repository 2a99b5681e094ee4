package com.alibaba.mobileim.kit.imageviewer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The image viewer's title bar slides out and back in as the user taps the image. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class IMAnimatorUtilTest {

    @Test
    public void aBarShownAgainWhileSlidingOutStaysShown() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        View bar = new View(page);
        FrameLayout root = new FrameLayout(page);
        root.addView(bar, new FrameLayout.LayoutParams(200, 40));
        page.setContentView(root);
        IMAnimatorUtil animators = new IMAnimatorUtil();

        // tapped twice in a row: the bar is shown again before it has slid out
        animators.hideLayout(bar, animators.getDefaultUpOutAnimator(bar));
        animators.showLayout(bar, animators.getDefaultUpInAnimator(bar));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, bar.getVisibility());

        animators.hideLayout(bar, animators.getDefaultUpOutAnimator(bar));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.GONE, bar.getVisibility());
    }
}
