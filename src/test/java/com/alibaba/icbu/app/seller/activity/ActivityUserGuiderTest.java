/*
 * Opens the three-page guide and selects its last page. It then advances the main looper by 7 s
 * and checks that nothing has started yet. One more second must start MainActivity and finish the
 * guide.
 */
package com.alibaba.icbu.app.seller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The older three-page guide: the last page moves on to the main screen by itself after 8 seconds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityUserGuiderTest {

    @Test
    public void theLastPageMovesOnAfterEightSeconds() {
        ActivityUserGuider page = Robolectric.buildActivity(ActivityUserGuider.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityUserGuider.class)).setup().get();
        ViewPager pager = page.findViewById(R.id.id_user_guider_view_pager);
        // The guide has three pages, so index 2 is the last one.
        assertEquals(3, pager.getAdapter().getCount());

        // Selecting the last page schedules the move to the main screen.
        page.onPageSelected(2);
        // After 7 s of looper time nothing has started and the page is still open.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(Shadows.shadowOf(page).peekNextStartedActivity());
        assertFalse(page.isFinishing());
        // The extra second brings the total to 8 s, so the delayed move runs.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
