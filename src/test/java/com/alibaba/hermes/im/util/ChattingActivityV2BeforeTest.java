/*
 * Checks what the chat link's routing does before any chat screen opens. Each test resolves an
 * im_chatting or atmTalking link through the Router from a bare activity while account 220001 is
 * signed in. It then inspects either the started intent or the toast shown when nothing starts.
 * Links with a target id start a chat activity, and two particular targets start their own
 * dedicated activities. A link without a target, or with a login id that matches no one, shows the
 * retry toast and starts nothing.
 */
package com.alibaba.hermes.im.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.os.Looper;

import com.alibaba.hermes.im.ChatEvaActivity;
import com.alibaba.hermes.im.ChattingActivityV2;
import com.alibaba.hermes.im.HermesSignedInMember;
import com.alibaba.hermes.im.official.ChatPlatformActivity;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The chat link's before (routes im_chatting / atmTalking): a chat opens, an official account's chat goes to its own screen, a link naming no one opens nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ChattingActivityV2BeforeTest {

    @Before
    public void signIn() {
        HermesSignedInMember.signIn("220001");
    }

    @After
    public void signOut() {
        HermesSignedInMember.signOut();
    }

    @Test
    public void aChatLinkOpensTheChatWithItsTarget() {
        // The target id reaches the chat screen as a query parameter of the intent's data, not as
        // an extra.
        Intent intent = jump("enalibaba://im_chatting?selfAliId=220001&targetAliId=220002");
        assertEquals(ChattingActivityV2.class.getName(), intent.getComponent().getClassName());
        assertEquals("220002", intent.getData().getQueryParameter("targetAliId"));
    }

    @Test
    public void officialAccountsGoToTheirOwnChats() {
        // Through the atmTalking route, this target is expected to open ChatEvaActivity. The
        // intent's data is rewritten to the atmChatEva host.
        Intent eva = jump("enalibaba://atmTalking?selfAliId=220001&targetAliId=2217942420940");
        assertEquals(ChatEvaActivity.class.getName(), eva.getComponent().getClassName());
        assertEquals("atmChatEva", eva.getData().getHost());
        // Through the im_chatting route, this target is expected to open ChatPlatformActivity
        // instead of the ordinary chat.
        Intent platform = jump("enalibaba://im_chatting?selfAliId=220001&targetAliId=2219451352191");
        assertEquals(ChatPlatformActivity.class.getName(), platform.getComponent().getClassName());
    }

    @Test
    public void aLinkNamingNoOneOpensNothingAndSaysSo() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The link has a self id but neither a target ali id nor a target login id.
        Router.getInstance().getRouteApi().jumpPage(from, "enalibaba://im_chatting?selfAliId=220001");
        // Drains the main looper so the posted toast is shown before it is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(from.getString(R.string.common_failed_retry), ShadowToast.getTextOfLatestToast());
        // A null next activity means the router started nothing at all, not even an empty screen.
        assertNull(Shadows.shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void aLoginIdThatFindsNoOneSaysSoOnAPlainScreen() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // A target given only by login id has to be looked up before any screen can open.
        Router.getInstance().getRouteApi().jumpPage(from, "enalibaba://im_chatting?selfAliId=220001&targetLoginId=nobody01");
        // The lookup completes later, so the test polls up to 100 times at 50 ms each, about five
        // seconds, draining the main looper each time until a toast appears.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(from.getString(R.string.common_failed_retry), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(from).getNextStartedActivity());
    }

    /**
     * Unlike the route helpers of the tribe tests, this one drains the main looper before reading,
     * because the start may be posted rather than made at once. It returns null if nothing was
     * started.
     */
    private static Intent jump(String link) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().getRouteApi().jumpPage(from, link);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return Shadows.shadowOf(from).getNextStartedActivity();
    }
}
