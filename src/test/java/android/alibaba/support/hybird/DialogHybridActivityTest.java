/*
 * Tests the half-screen web sheet opened with a HybridRequest whose link carries wx_ parameters.
 * The sheet height comes from the link: wx_popPercent as a share of screen height, overridden by
 * wx_modal_type, and a default of half when the percent is out of range. The web fragment sits in
 * content_webview inside the sized content_body.
 */
package android.alibaba.support.hybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The half-screen web sheet: it takes the height the link asks for, holds the page in its sheet, and a tap on the backdrop slides it away. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class DialogHybridActivityTest {

    /**
     * The request goes under "_extra_hybrid_request" with the title "Sheet"; only its link varies
     * between tests.
     */
    private static Intent open(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), DialogHybridActivity.class)
                .putExtra("_extra_hybrid_request", new HybridRequest(url, "Sheet"));
    }

    @Test
    public void takesTheAskedHeightAndClosesFromTheBackdrop() {
        // wx_popPercent=0.9 sizes content_body to 90% of the screen: a 1000 px tall screen gives
        // (int)(1000 * 0.9) = 900.
        DialogHybridActivity page = Robolectric.buildActivity(DialogHybridActivity.class,
                open("https://m.alibaba.com/ta?wx_popup=true&wx_popPercent=0.9&wx_swipe_close=true")).setup().get();
        int screen = page.getResources().getDisplayMetrics().heightPixels;
        // The expected height is truncated with (int) to match the integer layout height.
        assertEquals((int) (screen * 0.9), page.findViewById(R.id.content_body).getLayoutParams().height);
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.content_webview) instanceof FragmentHybridCommon);

        ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // The backdrop tap starts a slide-out, so the page is not finishing at once.
        assertFalse(page.isFinishing());
        // Advancing the main looper one second lets the slide-out end, after which the page
        // finishes.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aModalTypeOverridesThePercentAndABadPercentKeepsHalf() {
        // popup_h3 fixes the sheet at 60% even though the link also asks for 90%: a 1000 px screen
        // gives 600.
        DialogHybridActivity h3 = Robolectric.buildActivity(DialogHybridActivity.class,
                open("https://m.alibaba.com/ta?wx_popPercent=0.9&wx_modal_type=popup_h3")).setup().get();
        int screen = h3.getResources().getDisplayMetrics().heightPixels;
        assertEquals((int) (screen * 0.6), h3.findViewById(R.id.content_body).getLayoutParams().height);

        DialogHybridActivity bad = Robolectric.buildActivity(DialogHybridActivity.class,
                open("https://m.alibaba.com/ta?wx_popPercent=1.5")).setup().get();
        assertEquals((int) (screen * 0.5), bad.findViewById(R.id.content_body).getLayoutParams().height);
    }
}
