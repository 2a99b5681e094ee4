/*
 * Checks the fragment-screen base once it has started: it reports the blue material theme and
 * records the window slide-in pair as its pending transition. After finish(), the recorded pair
 * must change to the window close pair, so finish applies its own transition over the opening one.
 */
package com.alibaba.icbu.app.seller.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The fragment page base: it takes the blue material theme, slides in as a window and slides out when it finishes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class BaseFragmentActivityTest {

    @Test
    public void slidesInAsAWindowAndOutOnFinish() {
        BaseFragmentActivity page = Robolectric.buildActivity(BaseFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class)).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(page);
        // The cast unboxes the theme id so that assertEquals compares numbers rather than objects.
        assertEquals(R.style.AppThemeMaterialStyle_blue, (int) shadow.callGetThemeResId());
        assertEquals(R.anim.anim_window_in, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.anim_window_out, shadow.getPendingTransitionExitAnimationResourceId());

        // The same shadow is reused; it keeps only the latest transition, so these reads see the
        // pair set by finish.
        page.finish();
        assertTrue(page.isFinishing());
        assertEquals(R.anim.anim_window_close_in, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.anim_window_close_out, shadow.getPendingTransitionExitAnimationResourceId());
    }
}
