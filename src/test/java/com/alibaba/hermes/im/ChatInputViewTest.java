/*
 * Robolectric tests that open a chat through the route helper's openChat, build the activity named
 * by the recorded intent, and inspect the view under the chatting input id. The helper open builds
 * a throwaway host activity, calls openChat with the signed-in member as self, idles the main
 * looper and returns the next started intent. A member is signed in before each test and the
 * previous one is restored after it, so the route's sign-in check passes.
 */
package com.alibaba.hermes.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.hermes.AliSourcingHermesRouteImpl;
import com.alibaba.hermes.im.control.InputView;
import com.alibaba.hermes.im.control.InputView2;
import com.alibaba.hermes.im.control.InputView3;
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

/** The chat screens, opened on a conversation, show their input view: the assistant chat with the newer input bar, a chat with a person with the bar its layout names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ChatInputViewTest {

    @Before
    public void signIn() {
        HermesSignedInMember.signIn("220001");
    }

    @After
    public void signOut() {
        HermesSignedInMember.signOut();
    }

    @Test
    public void theAssistantChatOpensWithItsInputView() {
        // The conversation id joins the self id and the target id, followed by #3; with this
        // target the route must pick ChatEvaActivity.
        Intent intent = open("2217942420940", "220001-2217942420940#3");
        assertEquals(ChatEvaActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(ChatEvaActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View input = page.findViewById(R.id.id_input_view_fragment_hermes_chatting);
        // The assistant chat must use InputView3, and its reply control must already exist after
        // setup.
        assertTrue(input instanceof InputView3);
        assertNotNull(((InputView3) input).getReplyControl());
    }

    @Test
    public void aChatWithAPersonOpensWithItsInputView() {
        Intent intent = open("220002", "220001-220002#3");
        assertEquals(ChattingActivityV2.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(ChattingActivityV2.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View input = page.findViewById(R.id.id_input_view_fragment_hermes_chatting);
        // Either bar passes this check, and the cast below relies on both being InputView.
        assertTrue(input instanceof InputView3 || input instanceof InputView2);
        assertNotNull(((InputView) input).getReplyControl());
    }

    @Test
    public void closingThePanelsShowsTheQuickActionsAgain() {
        Intent intent = open("220002", "220001-220002#3");
        Activity page = Robolectric.buildActivity(ChattingActivityV2.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        InputView input = page.findViewById(R.id.id_input_view_fragment_hermes_chatting);
        // The quick action row is hidden first, so the assert can pass only if hideAllControl
        // shows it again.
        input.getQuickActionView().displayView(false);
        input.hideAllControl();
        assertEquals(View.VISIBLE, input.getQuickActionView().getVisibility());
    }

    private static Intent open(String targetAliId, String conversationId) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the target id and the conversation id vary between the tests; the other arguments
        // are fixed.
        AliSourcingHermesRouteImpl.openChat(from, "220001", targetAliId, conversationId, "push", "buyer");
        // The looper is idled before the intent is read, in case the route posts its jump.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return Shadows.shadowOf(from).getNextStartedActivity();
    }
}
