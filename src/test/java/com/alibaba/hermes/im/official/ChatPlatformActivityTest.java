/*
 * Checks the platform service chat in two ways. First, openChat routes a platform conversation to
 * ChatPlatformActivity. Second, the activity is built from a hand-made chatPlatform link. The page
 * reads selfAliId, targetAliId and conversationId from the link's query. It passes the self id and
 * conversation id to the fragment tagged chatPlatform. It resolves the target's login id through
 * AliIdToLoginIdUtil's memory cache. A member is signed in before each test and signed out after
 * it.
 */
package com.alibaba.hermes.im.official;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.hermes.AliSourcingHermesRouteImpl;
import com.alibaba.hermes.im.HermesSignedInMember;
import com.alibaba.hermes.im.util.AliIdToLoginIdUtil;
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

/** The platform service chat, opened as a chat with the platform account's conversation id: routed to its own screen, titled as the assistant, its chat on that conversation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ChatPlatformActivityTest {

    @Before
    public void signIn() {
        HermesSignedInMember.signIn("220001");
    }

    @After
    public void signOut() {
        HermesSignedInMember.signOut();
    }

    @Test
    public void aPlatformConversationOpensThePlatformChat() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The target id is null here, so the conversation id alone leads openChat to the platform
        // screen.
        AliSourcingHermesRouteImpl.openChat(from, "220001", null, "220001-2219451352191#3", "push", "buyer");
        // The intent is read without idling the looper first, so in this case openChat starts the
        // activity before returning.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(ChatPlatformActivity.class.getName(), intent.getComponent().getClassName());
        android.net.Uri link = intent.getData();
        // The routed intent carries the conversation id as a query parameter of its data URI.
        assertEquals("220001-2219451352191#3", link.getQueryParameter("conversationId"));

        ChatPlatformActivity page = Robolectric.buildActivity(ChatPlatformActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Smart Assistant", page.getSupportActionBar().getTitle().toString());
        assertEquals(page.getString(R.string.im_chat_sa_subtitle), page.getSupportActionBar().getSubtitle().toString());
        // the chat itself is the platform chat fragment, on the link's conversation
        androidx.fragment.app.Fragment chat = page.getSupportFragmentManager().findFragmentByTag("chatPlatform");
        // The fragment's arguments carry the link's conversation id and the signed-in self id,
        // read back by their keys.
        assertEquals("220001-2219451352191#3", chat.getArguments().getString("conversationId"));
        assertEquals("220001", chat.getArguments().getString("selfAliId"));
    }

    @Test
    public void aNewIntentForAnotherTargetCarriesThatTargetsLoginId() {
        // Both id-to-login pairs are put in the memory cache first, so the page can find each
        // target's login id there.
        AliIdToLoginIdUtil.saveIdPairToMemCache("2219451352191", "platformservice");
        AliIdToLoginIdUtil.saveIdPairToMemCache("2219000002", "buyerbob");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<ChatPlatformActivity> controller = Robolectric.buildActivity(ChatPlatformActivity.class,
                chat(from, "2219451352191", "220001-2219451352191#3")).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("platformservice", controller.get().getTargetLoginId());

        // newIntent on the same controller must update the target. Afterwards the login id follows
        // the second target's cache entry, not the first one.
        controller.newIntent(chat(from, "2219000002", "220001-2219000002#3"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("buyerbob", controller.get().getTargetLoginId());
    }

    private static Intent chat(Activity from, String targetAliId, String conversationId) {
        // Builds the link with the same query keys the routed intent uses. Uri.Builder encodes the
        // # in the conversation id, and getQueryParameter decodes it again.
        android.net.Uri link = new android.net.Uri.Builder().scheme("enalibaba").authority("chatPlatform")
                .appendQueryParameter("selfAliId", "220001")
                .appendQueryParameter("targetAliId", targetAliId)
                .appendQueryParameter("conversationId", conversationId)
                .build();
        // The explicit component chooses the activity, and the data URI carries only the values.
        return new Intent(from, ChatPlatformActivity.class).setData(link);
    }
}
