/*
 * Exercises WWNotification directly with hand-built events: pushed() fills a type-8 HintEvent's
 * Bundle with the message fields, notificationOf() collects the HintNotification its callback
 * hands back, and getHintAction() is checked for each subtype and flag. Before each test a key
 * goes into DBPwdUtil's cache, and after it the earlier value is put back, so the shared cache
 * ends as it began.
 */
package com.taobao.daldafen.module.im.hint;

import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.api.hint.HintEvent;
import com.alibaba.icbu.alisupplier.api.hint.HintNotification;
import com.alibaba.icbu.alisupplier.api.hint.IHint;
import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The new-message notification hint (registered by the IM bundle): a pushed message becomes a notification that opens the chat forwarder; a silent push neither rings nor vibrates; the events it shows, cancels and ignores. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WWNotificationTest {

    /**
     * The value DBPwdUtilKey.set returned when the test key went in, kept so restoreKey can put it
     * back.
     */
    private Object savedKey;

    /** The security store, a stand-in here, knows no database key: one is put in DBPwdUtil's cache. */
    @Before
    public void databaseKey() throws Exception {
        savedKey = DBPwdUtilKey.set("t7b-key");
    }

    @After
    public void restoreKey() throws Exception {
        // JUnit runs this even after a failed test, so the test key is not left in the cache for
        // later test classes.
        DBPwdUtilKey.set(savedKey);
    }


    /**
     * subType selects how WWNotification reads the event: in these tests 1 is a new message and 2
     * a read one. ts is in seconds and MI is a long id.
     */
    private static HintEvent pushed(int subType, boolean silent) {
        Bundle param = new Bundle();
        param.putBoolean("accs_tag", true);
        param.putString("content", "is the lamp in stock?");
        param.putString("tid", "buyer-9");
        param.putLong("MI", 31L);
        param.putLong("ts", 1700000000L);
        // si true makes the push silent, which notificationOf(pushed(1, true)) checks as no ring
        // and no vibration.
        param.putBoolean("si", silent);
        return new HintEvent("cntaobaot7bnotified", 8, subType, param);
    }

    private static HintNotification notificationOf(HintEvent event) {
        AtomicReference<HintNotification> built = new AtomicReference<>();
        // The value is read right after this call, so the test relies on the callback running
        // before getNotification returns; otherwise built.get() is null and assertNotNull fails.
        new WWNotification().getNotification(event, built::set);
        return built.get();
    }

    @Test
    public void aPushedMessageBecomesANotificationThatOpensTheForwarder() {
        HintNotification notification = notificationOf(pushed(1, false));
        assertNotNull(notification);
        assertEquals(String.format(RuntimeEnvironment.getApplication().getString(R.string.notify_tribe_content), 1, "is the lamp in stock?"),
                notification.content);
        assertEquals(1, notification.badgerCount);
        // ts 1700000000 seconds times 1000 gives when = 1700000000000 ms.
        assertEquals(1700000000000L, notification.when);
        Intent forward = Shadows.shadowOf(notification.pendingIntent).getSavedIntent();
        assertEquals("com.alibaba.icbu.app.seller.hint.NotificationForwardActivity", forward.getComponent().getClassName());
        assertEquals("buyer-9", forward.getStringExtra("tid"));
        // The long MI 31 reaches the forwarder intent as the string "31".
        assertEquals("31", forward.getStringExtra("msgId"));

        HintNotification silent = notificationOf(pushed(1, true));
        assertFalse(silent.needRing);
        assertFalse(silent.needVibrate);
    }

    @Test
    public void newMessagesShowWithHeadUpReadOnesCancel() {
        WWNotification hint = new WWNotification();
        HintEvent fresh = pushed(1, false);
        assertEquals(IHint.NotificationHint.HintAction.SHOW, hint.getHintAction(fresh));
        // getHintAction writes head = true into the event's own Bundle, so fresh.param is read
        // after the call.
        assertTrue(fresh.param.getBoolean("head"));

        assertEquals(IHint.NotificationHint.HintAction.CANCEL, hint.getHintAction(pushed(2, false)));
        // The same subtype 2 with an empty Bundle: with no message fields the action widens from
        // CANCEL to CANCEL_ALL.
        HintEvent readAll = new HintEvent("cntaobaot7bnotified", 8, 2, new Bundle());
        assertEquals(IHint.NotificationHint.HintAction.CANCEL_ALL, hint.getHintAction(readAll));

        Bundle offline = new Bundle();
        offline.putBoolean("OL", true);
        // Subtype 8 cancels all only when OL is true; the same event without OL is ignored.
        assertEquals(IHint.NotificationHint.HintAction.CANCEL_ALL, hint.getHintAction(new HintEvent("cntaobaot7bnotified", 8, 8, offline)));
        assertEquals(IHint.NotificationHint.HintAction.IGNORE, hint.getHintAction(new HintEvent("cntaobaot7bnotified", 8, 8, new Bundle())));
    }
}
