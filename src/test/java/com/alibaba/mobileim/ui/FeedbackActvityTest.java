/*
 * Checks how FeedbackActvity signs in when it is opened from an explicit intent, observing it only
 * through the static FeedbackAPI.sActivityLoginCallback. The @Before step signs out every IM
 * account and installs a callback that records each report in heard, either as "success" or as
 * "code info". The @After step clears the callback, overwrites the saved anonymous account and
 * destroys any controller. The first two tests expect exactly one error and a cleared callback
 * afterwards; the third signs in an IM account and expects the chat to open instead.
 */
package com.alibaba.mobileim.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.hermes.im.ChattingActivityV2;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.FeedbackAPI;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.utility.AccountInfoTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The feedback chat's anonymous sign-in, opened from the settings' feedback row with no IM account signed in: without an IM server, getting a new anonymous account and signing in with a saved one each report their failure to the caller. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class FeedbackActvityTest {
    private ActivityController<FeedbackActvity> controller;
    /**
     * A CopyOnWriteArrayList lets reports be added from any thread while a test reads the list.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void listenWithNoAccountSignedIn() {
        for (String account : YWAPI.getLoginAccountList()) {
            YWAPI.removeLoginAccount(account);
        }
        FeedbackAPI.sActivityLoginCallback = new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                heard.add("success");
            }

            @Override
            public void onError(int code, String info) {
                heard.add(code + " " + info);
            }

            @Override
            public void onProgress(int progress) {
            }
        };
    }

    @After
    public void close() {
        FeedbackAPI.sActivityLoginCallback = null;
        // Overwrites the anonymous account the second test saves, so it does not reach a later
        // test.
        AccountInfoTools.saveAnnoyAccount("", "");
        if (controller != null) {
            controller.destroy();
        }
    }

    /** The settings screen's feedback row opens it by an explicit intent without extras. */
    private FeedbackActvity open() {
        // Only create() is run; the reports the tests check come from this step or, in the second
        // test, arrive after it.
        controller = Robolectric.buildActivity(FeedbackActvity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackActvity.class)).create();
        return controller.get();
    }

    @Test
    public void reportsTheFailedAnonymousAccountRequestToTheCaller() {
        open();
        // The failure is reported before create() returns, so no waiting is needed here; the
        // callback is also expected to be cleared once it has been used.
        assertEquals(1, heard.size());
        assertEquals("1008 " + RuntimeEnvironment.getApplication().getString(R.string.aliwx_get_annoy_err_net), heard.get(0));
        assertNull(FeedbackAPI.sActivityLoginCallback);
    }

    @Test
    public void reportsTheFailedSignInWithTheSavedAnonymousAccountAndCloses() throws Exception {
        AccountInfoTools.saveAnnoyAccount("cnhhupananon13", "secret");
        FeedbackActvity page = open();
        // Here the report comes later, so the test asserts that LocalGateway.await saw both a
        // report and a finishing screen.
        assertTrue(LocalGateway.await(() -> !heard.isEmpty() && page.isFinishing()));
        assertEquals("1005 " + page.getString(R.string.aliwx_init_err_net), heard.get(0));
        assertEquals(1, heard.size());
        assertNull(FeedbackAPI.sActivityLoginCallback);
    }

    @Test
    public void opensTheChatWithTheConversationsUserWhenAnImAccountIsSignedIn() {
        YWAPI.getIMKitInstance("imfeedbackuser");
        try {
            controller = Robolectric.buildActivity(FeedbackActvity.class,
                    new Intent(RuntimeEnvironment.getApplication(), FeedbackActvity.class)
                            .putExtra("conversationId", "enaliintfeedbackdesk")).create();
            FeedbackActvity page = controller.get();
            Intent chat = Shadows.shadowOf(page).getNextStartedActivity();
            assertEquals(ChattingActivityV2.class.getName(), chat.getComponent().getClassName());
            assertEquals("imfeedbackuser", chat.getStringExtra("selfLoginId"));
            assertEquals("feedbackdesk", chat.getStringExtra("targetLoginId"));
            assertTrue(page.isFinishing());
            assertEquals("success", heard.get(0));
        } finally {
            // Runs even when an assertion fails, so the signed-in account does not carry into
            // other tests.
            YWAPI.removeLoginAccount("imfeedbackuser");
        }
    }
}
