/*
 * Drives the AI-mode chat through the route helpers, then builds the activity from the intent they
 * started. Each test follows the same order. It starts from a plain activity and calls a route
 * method. It idles the main looper so posted work runs, then takes the next started intent from
 * the shadow. Finally it builds the page with setup() and idles again before reading fragments or
 * views. A member is signed in before each test and signed out after it, so the shared signed-in
 * state does not carry over between tests.
 */
package com.alibaba.hermes.im.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.hermes.AliSourcingHermesRouteImpl;
import com.alibaba.hermes.im.HermesSignedInMember;
import com.alibaba.hermes.im.control.InputView3;
import com.alibaba.hermes.im.fragment.ChattingFragment;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The AI-mode chat opens from the program's chat route and from an old chat link on an AI-assistant conversation, shows its chat with the input bar, rebuilds the chat when reopened on another conversation, and refuses a chat with oneself. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ChatAIModeActivityTest {

    @Before
    public void signIn() {
        HermesSignedInMember.signIn("220001");
    }

    @After
    public void signOut() {
        HermesSignedInMember.signOut();
    }

    @Test
    public void anAIAssistantConversationOpensTheAIModeChat() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments include the signed-in id, the target id checked below and the conversation
        // id. For this target, openChat starts ChatAIModeActivity.
        AliSourcingHermesRouteImpl.openChat(from, "220001", "2500000939591", "220001-2500000939591#3", "push", "buyer");
        // Idling runs any work posted to the main looper before the started intent is read from
        // the shadow.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(ChatAIModeActivity.class.getName(), intent.getComponent().getClassName());
        // The target travels as a query parameter of the intent's data URI, not as an extra.
        assertEquals("2500000939591", intent.getData().getQueryParameter("targetAliId"));

        ChatAIModeActivity page = Robolectric.buildActivity(ChatAIModeActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The page exposes the conversation id exactly as it was passed to the route.
        assertEquals("220001-2500000939591#3", page.getConversationId());
        assertEquals("Alibaba.com", String.valueOf(page.getSupportActionBar().getTitle()));
        // All four tests find the chat fragment under the tag chatAIMode.
        Fragment chat = page.getSupportFragmentManager().findFragmentByTag("chatAIMode");
        assertTrue(chat instanceof ChattingFragment);
        View input = page.findViewById(R.id.id_input_view_fragment_hermes_chatting);
        assertTrue(input instanceof InputView3);
        assertNotNull(((InputView3) input).getReplyControl());
    }

    @Test
    public void anOldChatLinkToTheAssistantIsTurnedIntoTheAIModeChatWithItsQueryValues() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The old link encodes the # in its conversationId as %23. The page reads it back decoded,
        // as 220001-2500000939591#3. The method returns true when it has taken the link.
        assertTrue(AliSourcingHermesRouteImpl.openChatAIModeByChatSchema(from,
                "enalibaba://im_chatting?aliId=2500000939591&conversationId=220001-2500000939591%233&entrance=card"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(ChatAIModeActivity.class.getName(), intent.getComponent().getClassName());

        ChatAIModeActivity page = Robolectric.buildActivity(ChatAIModeActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("220001-2500000939591#3", page.getConversationId());
        // The link's entrance value lands in mFromPage and its aliId in mTargetAliId. Both are
        // read directly from the page's fields.
        assertEquals("card", page.mFromPage);
        assertEquals("2500000939591", page.mTargetAliId);
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("chatAIMode") instanceof ChattingFragment);
    }

    @Test
    public void aChatWithOneselfIsRefusedAndClosed() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The self and target ids are the same here, which the page treats as a chat with oneself.
        AliSourcingHermesRouteImpl.openChatAIModeByCId(from, "2500000939591", "2500000939591", "220001-2500000939591#3", "push", "buyer");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();

        ChatAIModeActivity page = Robolectric.buildActivity(ChatAIModeActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The page finishes during setup and shows the cannot-chat-with-self toast, and no
        // chatAIMode fragment is found afterwards.
        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.messenger_inquiry_cannotchatme), ShadowToast.getTextOfLatestToast());
        assertNull(page.getSupportFragmentManager().findFragmentByTag("chatAIMode"));
    }

    @Test
    public void reopeningWithAnotherConversationRebuildsTheChatOnIt() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AliSourcingHermesRouteImpl.openChatAIModeByCId(from, "220001", "2500000939591", "220001-2500000939591#3", "push", "buyer");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent first = Shadows.shadowOf(from).getNextStartedActivity();
        // The second conversation id swaps the two numbers around, so it differs from the first
        // one while involving the same two ids.
        AliSourcingHermesRouteImpl.openChatAIModeByCId(from, "220001", "2500000939591", "2500000939591-220001#3", "push", "buyer");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent second = Shadows.shadowOf(from).getNextStartedActivity();

        // Only the first intent creates the page. The second is delivered through newIntent to the
        // same controller, the way a running activity receives a new launch.
        ActivityController<ChatAIModeActivity> controller = Robolectric.buildActivity(ChatAIModeActivity.class, first).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Fragment before = controller.get().getSupportFragmentManager().findFragmentByTag("chatAIMode");
        controller.newIntent(second);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ChatAIModeActivity page = controller.get();
        assertEquals("2500000939591-220001#3", page.getConversationId());
        Fragment after = page.getSupportFragmentManager().findFragmentByTag("chatAIMode");
        assertTrue(after instanceof ChattingFragment);
        // assertNotSame shows that the fragment under the tag is a new instance, not the one found
        // before the new intent.
        assertNotSame(before, after);
        assertFalse(page.isFinishing());
    }
}
