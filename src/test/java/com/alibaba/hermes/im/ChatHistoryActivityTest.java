/*
 * Robolectric tests that open the chat history screen, either through the route helper or through
 * a raw route link, and check the intent that gets started and the screen built from it. A member
 * is signed in before each test and the previous member is put back after it, so routes that
 * require a signed-in member go through. Each started intent is read from a bare host activity and
 * fed into a fresh build of ChatHistoryActivity. The main looper is idled so that posted work runs
 * before the asserts.
 */
package com.alibaba.hermes.im;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.hermes.AliSourcingHermesRouteImpl;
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

/** The chat history of an inquiry, opened by its route "imhistory": a message's time shows its period alone, titled from the link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ChatHistoryActivityTest {

    @Before
    public void signIn() {
        // The same id is passed below as both the self id and the seller id.
        HermesSignedInMember.signIn("220001");
    }

    @After
    public void signOut() {
        // This puts back the member that signIn saved; skipping it would leave the stub in the
        // static field for tests that run later.
        HermesSignedInMember.signOut();
    }

    @Test
    public void theChatsLinkShowsThePeriodOfTheMessageTitledFromTheLink() {
        // The bare host activity only serves as the context whose started intents the shadow
        // records.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // The last argument is the message time in milliseconds, and "Hi" is expected to come back
        // as the screen's title.
        AliSourcingHermesRouteImpl.jumpToChatHistory(chat, "220001", "220001", "220002", "Hi", 1700000000000L);
        // getNextStartedActivity removes the recorded intent, so a second call would return null.
        Intent intent = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatHistoryActivity.class.getName(), intent.getComponent().getClassName());

        // The captured intent is replayed into a real build of the screen, and setup drives it
        // through create, start and resume.
        ChatHistoryActivity page = Robolectric.buildActivity(ChatHistoryActivity.class, intent).setup().get();
        // Idling runs the tasks posted during setup before the view state is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hi", page.getSupportActionBar().getTitle().toString());
        // a link with the message's time shows that one period alone, without the period tabs
        assertEquals(View.GONE, page.findViewById(R.id.tabs).getVisibility());
        // One page in the pager is the single period the link points at.
        assertEquals(1, ((ViewPager) page.findViewById(R.id.id_view_pager_chat_history)).getAdapter().getCount());
    }

    @Test
    public void anotherMessagesLinkKeepsThePeriodTabsHidden() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        AliSourcingHermesRouteImpl.jumpToChatHistory(chat, "220001", "220001", "220002", "Hi", 1700000000000L);
        Intent intent = Shadows.shadowOf(chat).getNextStartedActivity();
        // The controller is kept so that the same intent can be delivered again through
        // onNewIntent.
        ActivityController<ChatHistoryActivity> page = Robolectric.buildActivity(ChatHistoryActivity.class, intent).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Delivering the same link a second time must not bring the tabs back.
        page.newIntent(intent);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.get().findViewById(R.id.tabs).getVisibility());
    }

    @Test
    public void aTokenWithReservedCharactersReachesTheHistoryUnchanged() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // The token is percent-encoded in the link, with %2B, %26 and %3D for +, & and =, so it
        // must not be split at its & or = on the way through.
        Router.getInstance().getRouteApi().jumpPage(chat, "enalibaba://imhistory?selfAliId=220001"
                + "&sellerAliId=220001&buyerAliId=220002&chatToken=a%2Bb%26c%3Dd&msgTime=1700000000000");
        // The looper is idled before the started intent is read, in case the router posts the
        // jump.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent intent = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatHistoryActivity.class.getName(), intent.getComponent().getClassName());
        // getQueryParameter decodes once, so a lost or doubled encoding step on the way would
        // change the value read back here.
        assertEquals("a+b&c=d", intent.getData().getQueryParameter("chatToken"));
    }
}
