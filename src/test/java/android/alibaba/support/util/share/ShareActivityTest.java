package android.alibaba.support.util.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The share page of the "shareMore" route link, opened by the router from such a link: it hands the
 * link's title and url to the system share sheet and closes itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ShareActivityTest {

    private static ShareActivity open(String link) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().getRouteApi().jumpPage(host, link);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The routed intent must target ShareActivity and carry the link unchanged as its data.
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(link, intent.getDataString());
        // Only create() runs, so both the chooser start and the finish checked below must happen
        // within onCreate.
        return Robolectric.buildActivity(ShareActivity.class, intent).create().get();
    }

    @Test
    public void sharesTheTitleAndUrlAsTextAndCloses() {
        // The title and url are percent-encoded in the link and must come back decoded in the
        // shared text and subject.
        ShareActivity page = open("enalibaba://shareMore?title=Desk%20lamp&url=https%3A%2F%2Fm.example.com%2Fp%2F1");

        Intent chooser = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("Desk lamp https://m.example.com/p/1", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Desk lamp", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aLinkWithNothingToShareOnlyCloses() {
        ShareActivity page = open("enalibaba://shareMore");
        assertEquals(null, Shadows.shadowOf(page).getNextStartedActivity());
        assertTrue(page.isFinishing());
    }
}
