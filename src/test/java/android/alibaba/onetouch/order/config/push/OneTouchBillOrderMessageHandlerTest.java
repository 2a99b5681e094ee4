/*
 * Swaps the static MemberInterface instance for a subclass that records each readOneTouchMessage
 * call, and puts the first one back after each test. The handler is then given hand-built
 * PushObjects with a plain Activity as context. The activity's started intents show which page was
 * opened, and the recorded list shows whether the message was marked read.
 */
package android.alibaba.onetouch.order.config.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.onetouch.order.detail.activity.ActivityOrderStatus;
import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.alisupplier.member.MemberInterfaceImpl;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.intl.android.notification.pojo.PushActionParam;
import com.alibaba.intl.android.notification.pojo.PushMessageExts;
import com.alibaba.intl.android.notification.pojo.PushObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A one-touch bill push opens the order's status from the pushing activity and marks the message read; a push without payload is not handled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class OneTouchBillOrderMessageHandlerTest {

    /**
     * Holds the instance that was in place before each test, so restore() can put it back.
     */
    private MemberInterface saved;
    /**
     * Each entry is "accountId/oneTouchId" as the handler passed them, in call order. A fresh list
     * is made for each test, so entries from one test never show up in another.
     */
    private final List<String> read = new ArrayList<>();

    /**
     * sInstance is a private static field. Setting it with a null target replaces it for
     * everything that calls getInstance().
     */
    private static void setMember(MemberInterface member) throws ReflectiveOperationException {
        Field field = MemberInterface.class.getDeclaredField("sInstance");
        field.setAccessible(true);
        field.set(null, member);
    }

    /**
     * Saving must happen before the swap. Otherwise saved would hold the recorder, and restore()
     * would leave the recorder installed.
     */
    @Before
    public void recordReads() throws ReflectiveOperationException {
        saved = MemberInterface.getInstance();
        setMember(new MemberInterfaceImpl() {
            // Only the read call is overridden. Every other member behaves as in
            // MemberInterfaceImpl.
            @Override
            public void readOneTouchMessage(String accountId, String oneTouchId, String appPackageName) {
                read.add(accountId + "/" + oneTouchId);
            }
        });
    }

    /**
     * Runs even when a test fails, so the recorder never leaks into later tests.
     */
    @After
    public void restore() throws ReflectiveOperationException {
        setMember(saved);
    }

    @Test
    public void opensTheOrderOfThePushAndMarksItRead() {
        // A plain activity serves as the context so its shadow records the intent the handler
        // starts.
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        PushObject push = new PushObject();
        push.actionParam = new PushActionParam();
        // The bill id comes from actionParam.tid. The "ignored" tid in exts is there to show that
        // exts.tid is not what gets used.
        push.actionParam.tid = "t9";
        push.exts = new PushMessageExts();
        push.exts.tid = "ignored";
        // exts.id and exts.MT become the two recorded parts, giving "m5/onetouch".
        push.exts.id = "m5";
        push.exts.MT = "onetouch";

        assertTrue(new OneTouchBillOrderMessageHandler().handleMessage(app, push));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityOrderStatus.class.getName(), intent.getComponent().getClassName());
        // The bill id reaches the status page under "_bill_id".
        assertEquals("t9", intent.getStringExtra("_bill_id"));
        assertEquals("m5/onetouch", read.get(0));
    }

    @Test
    public void aReadPushWithoutExtrasIsNotMarkedAgainAndAnEmptyOneIsNotHandled() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        PushObject push = new PushObject();
        push.actionParam = new PushActionParam();
        push.actionParam.tid = "t9";
        // readStatus is set and there is no exts. The handler still opens the page but records no
        // read.
        push.readStatus = true;
        assertTrue(new OneTouchBillOrderMessageHandler().handleMessage(app, push));
        assertTrue(read.isEmpty());

        // Clears the intent from the first call so the null check below only sees what the empty
        // push started.
        shadowOf(app).clearNextStartedActivities();
        // An empty PushObject has no actionParam. The handler returns false for it and starts
        // nothing.
        assertFalse(new OneTouchBillOrderMessageHandler().handleMessage(app, new PushObject()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
