/*
 * Opens ActivityAutoMemberSignIn in three ways: with a codeKey extra, through the autoSignIn
 * route, and with an empty intent. It then checks the page's first button and whether the page
 * finishes. firstButton walks the content view depth-first, so the assertions see whichever Button
 * comes first in layout order. The first test polls the main looper because the page's outcome
 * arrives asynchronously.
 */
package android.alibaba.member.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Signing in another device from its scanned code (from the scanner or the link "autoSignIn?codeKey="): confirming waits for the server to take the scan, a refused scan closes the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityAutoMemberSignInTest {

    /**
     * Depth-first, pre-order search: returns the view itself if it is a Button, otherwise the
     * first match among its children in index order, or null when there is none.
     */
    private static Button firstButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = firstButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aScannedCodeWaitsForTheServerAndARefusedScanCloses() throws Exception {
        // as the scanner's presenter opens it for a sign-in code
        Intent intent = new Intent().putExtra("codeKey", "k1");
        ActivityAutoMemberSignIn page = Robolectric.buildActivity(ActivityAutoMemberSignIn.class, intent).setup().get();
        // Straight after setup the first button must be disabled; if no button existed, this line
        // would throw rather than fail the assertion.
        assertFalse(firstButton(page.findViewById(android.R.id.content)).isEnabled());

        // Polls at most 100 times with 20 ms sleeps, about two seconds in all, and runs pending
        // main-looper work each time so a reply posted from another thread can reach the page; the
        // loop stops early once the page is finishing.
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The refused-scan path is expected here, so the page must have closed within that polling
        // budget.
        assertTrue(page.isFinishing());
    }

    @Test
    public void theRouteTakesTheCodeFromItsLink() {
        Application app = RuntimeEnvironment.getApplication();
        // The code key travels in the link's query; building the page from the very intent the
        // route started shows the route passed it on.
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://autoSignIn?codeKey=k2");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityAutoMemberSignIn.class.getName(), intent.getComponent().getClassName());
        ActivityAutoMemberSignIn page = Robolectric.buildActivity(ActivityAutoMemberSignIn.class, intent).setup().get();
        // A non-null button shows the page stayed up because it had a code; without one it
        // finishes during setup, as the last test checks.
        assertNotNull(firstButton(page.findViewById(android.R.id.content)));
    }

    @Test
    public void closesAtOnceWithoutACode() {
        // An intent with no codeKey extra makes the page finish during setup.
        assertTrue(Robolectric.buildActivity(ActivityAutoMemberSignIn.class, new Intent()).setup().get().isFinishing());
    }
}
