/*
 * Checks that the IM page sweep closes a live page but leaves an already destroyed one alone. Two
 * pages are built, one is taken through its whole lifecycle, and then finishAllPage runs on the
 * task manager's singleton. The open page is removed from that singleton afterwards so later tests
 * in the same process do not find it still listed.
 */
package android.alibaba.hermes.im;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.alibaba.hermes.atm.AtmTaskManager;
import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The IM page base: every open IM page is closed together when the member signs out, a destroyed one is left out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityAtmBaseTest {

    @Test
    public void signOutClosesTheOpenImPagesButNotDestroyedOnes() {
        ActivityController<ActivityAtmBase> gone = Robolectric.buildActivity(ActivityAtmBase.class, new Intent()).setup();
        // Pausing, stopping and destroying in order ends the page's life before the sweep runs, so
        // its finishing flag must stay false.
        gone.pause().stop().destroy();
        ActivityAtmBase open = Robolectric.buildActivity(ActivityAtmBase.class, new Intent()).setup().get();

        AtmTaskManager.getInstance().finishAllPage();
        assertTrue(open.isFinishing());
        assertFalse(gone.get().isFinishing());
        AtmTaskManager.getInstance().removeActivity(open);
    }
}
