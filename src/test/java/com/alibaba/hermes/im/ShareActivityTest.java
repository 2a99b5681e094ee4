/*
 * Tests the IM share screen that receives an ACTION_SEND text, using Robolectric. Every test opens
 * the screen through open, which clears the recorded launch type and idles the main looper. Only
 * after that does it drive the screen. One test signs in for real and waits on the app's boot,
 * checking that forwarding is held back until the boot finishes. The other tests call
 * onActivityResult directly to play the sign-in outcome and check what is forwarded or whether the
 * screen just closes. The signed-in session and the database key are process-wide, so that test
 * restores both in finally.
 */
package com.alibaba.hermes.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import com.alibaba.icbu.app.boot.task.BootTasks;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.android.sourcingbase.framework.startup.StartupRecord;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.ForeAccounts;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The IM share screen opened with a text as OpenImServiceImpl.sendQAPLogMessage opens it: it waits
 * for the boot's end and hands a signed-in seller's share on to ForwardActivity; the sign-in outcome
 * that reaches it under its request code (99) does the same only when the sign-in succeeded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ShareActivityTest {

    /**
     * The request code under which the screen expects the sign-in outcome; any other code is
     * ignored, as the last test checks.
     */
    private static final int SIGN_IN_REQUEST_CODE = 99;

    /**
     * Passing null leaves the intent without a MIME type, which the untyped case needs; any other
     * value is set as the type.
     */
    private static ShareActivity open(String type) {
        // a fresh process has no launch type recorded yet
        StartupRecord.setLauncherSysType(null);
        // the intent that OpenImServiceImpl.sendQAPLogMessage starts
        Intent sent = new Intent(Intent.ACTION_SEND);
        // An explicit class is set so Robolectric resolves the intent to ShareActivity despite the
        // generic ACTION_SEND.
        sent.setClass(RuntimeEnvironment.getApplication(), ShareActivity.class);
        if (type != null) {
            sent.setType(type);
        }
        sent.putExtra(Intent.EXTRA_TEXT, "qap log line");
        sent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup() runs create, start and resume; the idle afterwards runs whatever those steps
        // posted to the main looper before the test inspects the screen.
        ShareActivity page = Robolectric.buildActivity(ShareActivity.class, sent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void aShareOpenedDuringTheStartIsForwardedWhenTheBootEnds() throws Exception {
        // set returns the key it replaces; the old value is kept here and put back in finally so
        // later tests see the database key unchanged.
        Object savedKey = DBPwdUtilKey.set("p6-key");
        // A real session is needed so the screen forwards on its own once the boot ends, without
        // any sign-in result being played.
        ForeAccounts.signInWithSession(7303L, "sharer", "cntaobaosharer");
        try {
            // Waits for the boot's start before the screen opens, so the check below sees a boot
            // that has begun but not yet ended.
            BootTasks.awaitStart();
            assertFalse(SourcingBase.getInstance().getRuntimeContext().isBootFinish());
            ShareActivity page = open("text/plain");
            // While the boot is unfinished nothing may be started, so the screen must still be
            // holding the share.
            assertNull(Shadows.shadowOf(page).getNextStartedActivity());

            // the boot's delayed tasks come due and run; its last step ends the boot
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // Called a second time so the tasks released by the clock jump have completed before
            // the boot's end is asserted.
            BootTasks.awaitStart();

            assertTrue(SourcingBase.getInstance().getRuntimeContext().isBootFinish());
            Intent forward = Shadows.shadowOf(page).getNextStartedActivity();
            assertEquals(ForwardActivity.class.getName(), forward.getComponent().getClassName());
            assertEquals("qap log line", forward.getStringExtra(Intent.EXTRA_TEXT));
            assertTrue(page.isFinishing());
        } finally {
            // Logs out the same account signed in above; without this the session would leak into
            // the other tests.
            AccountManager.getInstance().logout("cntaobaosharer");
            DBPwdUtilKey.set(savedKey);
        }
    }

    @Test
    public void signedInShareForwardsTheTextAsAnExternalShare() {
        ShareActivity page = open("text/plain");
        assertFalse(page.isFinishing());
        // The screen records its launch type as "launchSysTypeShare", which is why open resets the
        // type to null first.
        assertEquals("launchSysTypeShare", page.getLauncherSysType());

        // Plays a successful sign-in; the screen should then forward the text and close.
        page.onActivityResult(SIGN_IN_REQUEST_CODE, Activity.RESULT_OK, null);

        Intent forward = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(ForwardActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals("qap log line", forward.getStringExtra(Intent.EXTRA_TEXT));
        // Besides the text, ForwardActivity receives the external-share flag plus the original
        // action and MIME type, so it can rebuild the share.
        assertTrue(forward.getBooleanExtra("externalShare", false));
        assertEquals(Intent.ACTION_SEND, forward.getStringExtra("externalShareAction"));
        assertEquals("text/plain", forward.getStringExtra("externalShareType"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void cancelledSignInOrShareWithoutTypeClosesWithoutForwarding() {
        ShareActivity cancelled = open("text/plain");
        // A cancelled sign-in closes the screen and starts nothing.
        cancelled.onActivityResult(SIGN_IN_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertNull(Shadows.shadowOf(cancelled).getNextStartedActivity());

        ShareActivity untyped = open(null);
        // Even a successful sign-in forwards nothing when the share carried no MIME type; the
        // screen still closes.
        untyped.onActivityResult(SIGN_IN_REQUEST_CODE, Activity.RESULT_OK, null);
        assertTrue(untyped.isFinishing());
        assertNull(Shadows.shadowOf(untyped).getNextStartedActivity());
    }

    @Test
    public void anotherRequestsResultLeavesTheShareWaiting() {
        ShareActivity page = open("text/plain");
        ShadowActivity shadow = Shadows.shadowOf(page);

        // Request code 7 is not the sign-in code, so the screen neither forwards nor finishes and
        // keeps waiting.
        page.onActivityResult(7, Activity.RESULT_OK, null);

        assertFalse(page.isFinishing());
        assertNull(shadow.getNextStartedActivity());
    }
}
