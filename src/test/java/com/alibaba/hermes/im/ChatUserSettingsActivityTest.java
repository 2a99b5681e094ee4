/*
 * A Robolectric test that sends a raw chatSingleSetting link through the router, builds the
 * settings screen from the started intent and clicks its chat documents row. Signing the member in
 * around the test lets the route through. The documents intent must carry the scene type and both
 * ali ids as query parameters of its data.
 */
package com.alibaba.hermes.im;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;
import android.os.Looper;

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

/** A single chat's settings, opened by the route "chatSingleSetting" as the chat builds it: its chat documents open for the peer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ChatUserSettingsActivityTest {

    @Before
    public void signIn() {
        HermesSignedInMember.signIn("220001");
    }

    @After
    public void signOut() {
        HermesSignedInMember.signOut();
    }

    @Test
    public void opensTheChatDocumentsOfThePeer() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // chatToken is present but empty, and isTribe is false, which is the single-chat case.
        Router.getInstance().getRouteApi().jumpPage(chat, "enalibaba://chatSingleSetting?selfAliId=220001"
                + "&targetAliId=220002&targetLoginId=buyer01&conversationId=c1&chatToken=&isTribe=false");
        Intent intent = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatUserSettingsActivity.class.getName(), intent.getComponent().getClassName());
        ChatUserSettingsActivity page = Robolectric.buildActivity(ChatUserSettingsActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The title is compared with the string resource, so the check holds whatever text the
        // resource has.
        assertEquals(page.getString(R.string.atm_chat_setting), page.getSupportActionBar().getTitle().toString());
        // Intents started while the page was being set up are cleared, so the next one read is the
        // documents page that the click opens.
        Shadows.shadowOf(page).clearNextStartedActivities();

        page.findViewById(R.id.chat_documents_layout_activity_user_profile).performClick();
        Intent docs = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(ChatDocumentsActivity.class.getName(), docs.getComponent().getClassName());
        Uri link = docs.getData();
        // For this single chat the scene type is "1", fromAliId is the signed-in self and toAliId
        // is the target from the link.
        assertEquals("1", link.getQueryParameter("sceneType"));
        assertEquals("220001", link.getQueryParameter("fromAliId"));
        assertEquals("220002", link.getQueryParameter("toAliId"));
    }
}
