/*
 * Before each test, swaps the MemberInterface singleton for a recording subclass by reflection,
 * and puts the saved instance back afterwards. This captures readOneTouchMessage calls instead of
 * running them. Each test builds a PushObject by hand, passes it to
 * OneTouchFlowStatusMessageHandler, then checks the started intent and the recorded reads. The
 * flow id comes from actionParam.tid, not exts.tid, and the read mark uses exts.id and exts.MT.
 */
package android.alibaba.onetouch.biz.flow.config.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.onetouch.biz.flow.activity.ActivityFlowStatus;
import android.app.Application;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A one-touch flow push opens the flow's progress and marks the message read; a push without payload is not handled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class OneTouchFlowStatusMessageHandlerTest {

    /**
     * The instance found before the swap, put back in restore so later tests see the usual member.
     */
    private MemberInterface saved;
    /**
     * One "accountId/oneTouchId" entry per readOneTouchMessage call.
     */
    private final List<String> read = new ArrayList<>();

    /**
     * Writes the private static sInstance field directly, so that getInstance returns the
     * recorder.
     */
    private static void setMember(MemberInterface member) throws ReflectiveOperationException {
        Field field = MemberInterface.class.getDeclaredField("sInstance");
        field.setAccessible(true);
        field.set(null, member);
    }

    @Before
    public void recordReads() throws ReflectiveOperationException {
        saved = MemberInterface.getInstance();
        // Anonymous subclass of the real implementation; only readOneTouchMessage is overridden,
        // so every other call behaves as usual.
        setMember(new MemberInterfaceImpl() {
            @Override
            public void readOneTouchMessage(String accountId, String oneTouchId, String appPackageName) {
                read.add(accountId + "/" + oneTouchId);
            }
        });
    }

    @After
    public void restore() throws ReflectiveOperationException {
        setMember(saved);
    }

    @Test
    public void opensTheFlowOfThePushAndMarksItRead() {
        Application app = RuntimeEnvironment.getApplication();
        PushObject push = new PushObject();
        push.actionParam = new PushActionParam();
        push.actionParam.tid = "t9";
        push.exts = new PushMessageExts();
        // Set to a different value to show the flow id is taken from actionParam, not from exts.
        push.exts.tid = "ignored";
        push.exts.id = "m5";
        push.exts.MT = "onetouch";

        assertTrue(new OneTouchFlowStatusMessageHandler().handleMessage(app, push));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityFlowStatus.class.getName(), intent.getComponent().getClassName());
        assertEquals("t9", intent.getStringExtra("bizId"));
        // The push carries no type, and the handler supplies forex.
        assertEquals("forex", intent.getStringExtra("bizType"));
        // The read is recorded with exts.id as the account id and exts.MT as the one-touch id, in
        // that order, giving "m5/onetouch".
        assertEquals("m5/onetouch", read.get(0));
    }

    @Test
    public void aReadPushWithoutExtrasIsNotMarkedAgainAndAnEmptyOneIsNotHandled() {
        Application app = RuntimeEnvironment.getApplication();
        PushObject push = new PushObject();
        push.actionParam = new PushActionParam();
        push.actionParam.tid = "t9";
        // Already read and without exts: no read call may be made, yet the flow still opens.
        push.readStatus = true;
        assertTrue(new OneTouchFlowStatusMessageHandler().handleMessage(app, push));
        assertTrue(read.isEmpty());

        // Clears the start made by the first call, so the null check below sees only what the
        // empty push did.
        shadowOf(app).clearNextStartedActivities();
        // A push without actionParam is refused and starts nothing.
        assertFalse(new OneTouchFlowStatusMessageHandler().handleMessage(app, new PushObject()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
