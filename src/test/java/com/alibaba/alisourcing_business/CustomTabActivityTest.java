/*
 * Builds the custom-tab host activity in Robolectric with a URL extra and reads the intents it
 * starts from its shadow. The first test follows one tab from start to end: the host starts a view
 * intent for a result, a synchronous local broadcast makes it start itself again, and only the
 * result of the tab intent finishes it. The second test recreates the host after its tab was
 * started and checks that no second tab intent follows.
 */
package com.alibaba.alisourcing_business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The custom-tab host opens the page in a browser tab; a close broadcast brings it back and the tab's end closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CustomTabActivityTest {

    @Test
    public void opensTheUrlInATabAndClosesWhenTheTabEnds() {
        // URL_KEY carries the page to open; the same string is compared below as a parsed Uri.
        Intent open = new Intent().putExtra(CustomTabActivity.URL_KEY, "https://example.com/pay");
        ActivityController<CustomTabActivity> controller = Robolectric.buildActivity(CustomTabActivity.class, open).setup();
        CustomTabActivity page = controller.get();

        // The tab is started for a result, so it is read from the for-result queue; its intent is
        // kept to feed the result back later.
        ShadowActivity.IntentForResult tab = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, tab.intent.getAction());
        assertEquals(Uri.parse("https://example.com/pay"), tab.intent.getData());

        // sendBroadcastSync delivers on this thread, so the host's restart can be checked on the
        // next line without idling a looper.
        LocalBroadcastManager.getInstance(page).sendBroadcastSync(new Intent(CustomTabActivity.ACTION_CLOSE_CUSTOM_TAB));
        assertEquals(CustomTabActivity.class.getName(), Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // The close broadcast alone leaves the host open; it finishes only once the tab intent
        // comes back with RESULT_CANCELED and no data.
        assertFalse(page.isFinishing());
        Shadows.shadowOf(page).receiveResult(tab.intent, Activity.RESULT_CANCELED, null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aRecreatedPageWaitsForItsOpenTabInsteadOfOpeningAnother() {
        Intent open = new Intent().putExtra(CustomTabActivity.URL_KEY, "https://example.com/pay");
        ActivityController<CustomTabActivity> controller = Robolectric.buildActivity(CustomTabActivity.class, open).setup();
        Shadows.shadowOf(controller.get()).getNextStartedActivityForResult();

        // recreate() tears the page down and creates it again from saved state; the first tab was
        // already taken from the queue above, so null here means the new instance started none.
        CustomTabActivity page = controller.recreate().get();
        assertNull(Shadows.shadowOf(page).getNextStartedActivityForResult());
    }
}
