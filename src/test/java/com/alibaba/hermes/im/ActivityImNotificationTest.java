/*
 * Signs in member 220001 for each test and saves the runtime's boot-finished flag, which the test
 * changes, so tearDown can restore it. The test builds a one-to-one chat push intent and starts
 * ActivityImNotification with boot marked unfinished. It checks that nothing is launched yet, then
 * marks boot finished and waits for the page to finish and start the chat.
 */
package com.alibaba.hermes.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The in-app chat push's click: once the program has started, it opens the chat with the message's sender and closes itself. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityImNotificationTest {

    /**
     * The flag as found before the test; signOut puts it back so later tests see the runtime
     * unchanged.
     */
    private boolean bootFinished;

    @Before
    public void signIn() {
        HermesSignedInMember.signIn("220001");
        bootFinished = SourcingBase.getInstance().getRuntimeContext().isBootFinish();
    }

    @After
    public void signOut() {
        HermesSignedInMember.signOut();
        SourcingBase.getInstance().getRuntimeContext().setBootFinish(bootFinished);
    }

    @Test
    public void aChatPushOpensTheChatWithItsSender() {
        // as ImNotificationDisplayer builds it for a one-to-one message
        Intent push = new Intent(RuntimeEnvironment.getApplication(), ActivityImNotification.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(ActivityImNotification.KEY_TYPE, 2)
                .putExtra(ActivityImNotification.KEY_ID, "220001#220002")
                .putExtra(ActivityImNotification.KEY_ALI_ID, "220002")
                .putExtra(ActivityImNotification.KEY_NAME, "Bob");
        // a push clicked while the program still starts waits for the start to finish
        SourcingBase.getInstance().getRuntimeContext().setBootFinish(false);
        // setup runs create through resume, and idling the looper runs any posted work while boot
        // is still unfinished.
        ActivityImNotification page = Robolectric.buildActivity(ActivityImNotification.class, push).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(Shadows.shadowOf(page).getNextStartedActivity());
        // Only from this point may the page go on to open the chat.
        SourcingBase.getInstance().getRuntimeContext().setBootFinish(true);
        // Polls up to 40 times at 50 ms, about two seconds, draining the main looper each time,
        // until the page finishes.
        for (int i = 0; i < 40 && !page.isFinishing(); i++) {
            SystemClock.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
        Intent chat = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(ChattingActivityV2.class.getName(), chat.getComponent().getClassName());
        // selfAliId is the signed-in member and targetAliId the push's KEY_ALI_ID; the combined
        // KEY_ID is not checked directly.
        assertEquals("220001", chat.getStringExtra("selfAliId"));
        assertEquals("220002", chat.getStringExtra("targetAliId"));
        assertEquals("InAppNotification", chat.getStringExtra("fromPage"));
    }
}
