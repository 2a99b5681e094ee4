/*
 * Feeds the tribe page's private handler two dismiss events and one kick-out event while the page
 * is paused. On resume, the page shows one dialog that joins the dismissed names with commas and
 * adds the kicked-out names on a new line. The pendingNotice flag is cleared once the dialog is
 * shown.
 */
package com.alibaba.icbu.openatm.activity.seller;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.openatm.StringIds;
import com.alibaba.icbu.openatm.provider.datamanager.AtmTribeDataManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The tribe list: dismissed and kicked-out tribes reported by the tribe manager are told in one notice when the page comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AtmTribeActivityTest {

    @Test
    public void tribeEventsAreToldTogetherOnReturn() throws Exception {
        ActivityController<AtmTribeActivity> controller = Robolectric.buildActivity(AtmTribeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AtmTribeActivity.class)).setup();
        AtmTribeActivity page = controller.get();
        try {
            // Pausing first makes the events arrive while the page is not in front, so they are
            // collected rather than shown one by one.
            controller.pause();
            // The handler is a private field, so reflection is the only way the test can post the
            // page's own message types to it.
            Field field = AtmTribeActivity.class.getDeclaredField("handler");
            field.setAccessible(true);
            Handler events = (Handler) field.get(page);
            // Each message carries a TribeData as its obj. The two dismiss events should combine
            // in arrival order.
            Message.obtain(events, AtmMessageTypes.TRIBE_DISMISS_OCCURED, tribe("Buyers")).sendToTarget();
            Message.obtain(events, AtmMessageTypes.TRIBE_DISMISS_OCCURED, tribe("Makers")).sendToTarget();
            Message.obtain(events, AtmMessageTypes.TRIBE_KICKOUT_OCCURED, tribe("Sellers")).sendToTarget();
            // Idling delivers all three messages before the page resumes.
            Shadows.shadowOf(Looper.getMainLooper()).idle();

            controller.resume();
            AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            // Expected text: the dismiss string formatted with "Buyers,Makers" (a comma with no
            // space), then "\n", then the kick-out string formatted with "Sellers".
            assertEquals(page.getString(StringIds.atm_tribe_dismiss_info, "Buyers,Makers") + "\n"
                    + page.getString(StringIds.atm_tribe_kickout_info, "Sellers"),
                    Shadows.shadowOf(notice).getMessage().toString());
            // pendingNotice is false once the combined notice has been shown on resume.
            assertEquals(false, page.pendingNotice);
        } finally {
            // Stepping through pause, stop and destroy in finally takes the page through its full
            // teardown, even after a failed assertion.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Only the name is set, since the notice text uses nothing else from TribeData.
     */
    private static AtmTribeDataManager.TribeData tribe(String name) {
        AtmTribeDataManager.TribeData tribe = new AtmTribeDataManager.TribeData();
        tribe.setName(name);
        return tribe;
    }
}
