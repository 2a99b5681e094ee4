/*
 * Tests the common web screen opened with its link and options as intent extras. open() sets the
 * class, runs the screen through setup() and drains the main looper so posted loading work ends
 * before the assertions. Page-side requests go through a fresh AliCommHybridPlugin and change the
 * open screen's title and toolbar buttons. The Havana session flag is global state, so close()
 * clears it and destroys each screen after every test.
 */
package android.alibaba.support.hybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.alibaba.support.hybird.plugin.AliCommHybridPlugin;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.icbu.android.ocean.OceanSdk;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The common web page screen opened with a link in its intent: the title over the page, the link loaded with the app's parameters, and the title bar the page asks for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityHybridCommonTest {

    /**
     * The parameter appended to each loaded link unless the intent disables the extra parameters.
     */
    private static final String TTID = "ttid=windvane@android_8.0.0";

    @After
    public void close() {
        // Every screen opened in the test is driven through pause, stop and destroy so none
        // lingers into the next test.
        for (ActivityController<ActivityHybridCommon> controller : opened) {
            controller.pause().stop().destroy();
        }
        // enableHavanaSession is process-wide; leaving it on would add the session marker to later
        // tests' user agents.
        OceanSdk.enableHavanaSession(false);
    }

    private final List<ActivityController<ActivityHybridCommon>> opened = new ArrayList<>();

    private ActivityHybridCommon open(Intent intent) {
        // Whatever class the caller's intent named, the screen under test is always
        // ActivityHybridCommon.
        intent.setClass(RuntimeEnvironment.getApplication(), ActivityHybridCommon.class);
        ActivityController<ActivityHybridCommon> controller = Robolectric.buildActivity(ActivityHybridCommon.class, intent).setup();
        opened.add(controller);
        // Loading may be posted rather than run during setup(), so the looper is idled before the
        // current URL is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void showsTheTitleAndLoadsTheLinkWithTheAppsParameters() {
        // The link is padded with spaces and has no query: it loads trimmed, with "?" + TTID
        // appended.
        ActivityHybridCommon page = open(new Intent()
                .putExtra("_extra_url", " https://m.alibaba.com/terms.htm ").putExtra("title", "Terms"));

        assertEquals("Terms", page.getSupportActionBar().getTitle().toString());
        assertEquals("https://m.alibaba.com/terms.htm?" + TTID, page.webView.getCurrentUrl());
    }

    @Test
    public void theIntentsOptionsShapeTheLoadAndTheUserAgent() {
        OceanSdk.enableHavanaSession(true);
        ActivityHybridCommon page = open(new Intent()
                .putExtra("_extra_url", "https://m.alibaba.com/a.htm?x=1").putExtra("_extra_ua_info", " app-seller"));
        assertEquals("https://m.alibaba.com/a.htm?x=1&" + TTID, page.webView.getCurrentUrl());
        // The user-agent extra is appended to the agent as given, and the enabled session adds "
        // HavanaSession" after it.
        assertTrue(page.webView.getSettings().getUserAgentString().endsWith(" app-seller HavanaSession"));
        // Without a title extra the action bar title is empty rather than null.
        assertEquals("", page.getSupportActionBar().getTitle().toString());

        OceanSdk.enableHavanaSession(false);
        page = open(new Intent()
                .putExtra("_extra_url", "https://m.alibaba.com/b.htm").putExtra("_extra_disable_ext_params", true));
        assertEquals("https://m.alibaba.com/b.htm", page.webView.getCurrentUrl());
        assertFalse(page.webView.getSettings().getUserAgentString().contains("HavanaSession"));
    }

    @Test
    public void backWithNoPageToGoBackToClosesTheScreen() {
        ActivityHybridCommon page = open(new Intent().putExtra("_extra_url", "https://m.alibaba.com/a.htm"));
        // The page has no history, so back closes the screen instead of navigating in the web
        // view.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void thePagesTitleBarRequestSetsTheTitleAndAButtonThatCallsThePage() {
        ActivityHybridCommon page = open(new Intent().putExtra("_extra_url", "https://m.alibaba.com/a.htm").putExtra("title", "Loading"));
        // The plugin is built without any reference to the screen, yet its call must change the
        // open screen; execute returns true when it handles the action.
        assertTrue(new AliCommHybridPlugin().execute("setNavigationInfo",
                "{\"titleText\":\"Orders\",\"rightButtonJson\":{\"buttonText\":\"Help\",\"jsCallback\":\"onHelp\"}}", null));

        assertEquals("Orders", page.getSupportActionBar().getTitle().toString());
        assertEquals("Help", page.mButtonOpt1.getText().toString());
        assertEquals(View.VISIBLE, page.mButtonOpt1.getVisibility());
        // Tapping the button calls the page's callback by loading "javascript:onHelp()" in the web
        // view.
        page.mButtonOpt1.performClick();
        assertEquals("javascript:onHelp()", page.webView.getCurrentUrl());
    }

    @Test
    public void thePagesShareRequestShowsOrHidesTheShareButton() {
        ActivityHybridCommon page = open(new Intent().putExtra("_extra_url", "https://m.alibaba.com/a.htm"));
        AliCommHybridPlugin bridge = new AliCommHybridPlugin();

        // visible false removes the share button entirely (GONE), and visible true with a title
        // and link shows it.
        assertTrue(bridge.execute("setShareButtonOnNavigation", "{\"visible\":false}", null));
        assertEquals(View.GONE, page.mButtonOpt2.getVisibility());
        assertTrue(bridge.execute("setShareButtonOnNavigation", "{\"visible\":true,\"title\":\"Sale\",\"url\":\"https://m.alibaba.com/a.htm\"}", null));
        assertEquals(View.VISIBLE, page.mButtonOpt2.getVisibility());
    }
}
