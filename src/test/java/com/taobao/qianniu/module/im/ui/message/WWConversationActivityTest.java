/*
 * Tests the per-account conversation screen with a signed-in session. Setup caches a database key
 * and signs in; teardown logs out and restores the key. Each test launches the screen through its
 * start helper with the long nick, builds it from the captured intent and idles the looper. It
 * then searches the action bar's view tree for the short nick. The second test also feeds the
 * session fragment a suspend-set service event and a suspend-changed account event directly, then
 * checks that the title still shows the nick.
 */
package com.taobao.qianniu.module.im.ui.message;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.ForeAccounts;
import com.taobao.qianniu.module.im.controller.OpenIMController;
import com.taobao.qianniu.module.im.event.YWAccountEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** An account's conversation list, opened from the multi-account list: titled with the account's nick, its conversations below. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WWConversationActivityTest {

    /**
     * This value is passed to start, sign-in and logout, but the title is expected to show the
     * short nick "convseller" rather than it.
     */
    private static final String LONG_NICK = "cntaobaoconvseller";
    /**
     * The value set returned at setup, handed back at teardown.
     */
    private Object savedKey;

    /** The security store, a stand-in here, knows no database key: one is put in DBPwdUtil's cache. */
    @Before
    public void signIn() throws Exception {
        savedKey = DBPwdUtilKey.set("p6-key");
        ForeAccounts.signInWithSession(7401L, "convseller", LONG_NICK);
    }

    @After
    public void signOut() throws Exception {
        // Logout comes before the key is restored, the reverse of setup.
        AccountManager.getInstance().logout(LONG_NICK);
        DBPwdUtilKey.set(savedKey);
    }

    /**
     * Depth-first search that returns true if view or any descendant is a TextView whose text
     * equals text exactly.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // The ViewGroup check in the loop condition makes leaf views skip the loop and return
        // false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showsTheAccountsConversationsUnderItsNick() {
        Activity accounts = Robolectric.buildActivity(Activity.class).setup().get();
        WWConversationActivity.startActivity(accounts, LONG_NICK);
        Intent intent = Shadows.shadowOf(accounts).getNextStartedActivity();
        WWConversationActivity page = Robolectric.buildActivity(WWConversationActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The action bar shows the nick given at sign-in, not the long nick the screen was started
        // with.
        assertTrue(shows(page.findViewById(R.id.actionbar), "convseller"));
        // The conversations live in a session fragment placed in the container.
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.container) instanceof QNSessionFragment);
    }

    @Test
    public void suspendEventsReachTheListWithoutItsStatusAction() {
        Activity accounts = Robolectric.buildActivity(Activity.class).setup().get();
        WWConversationActivity.startActivity(accounts, LONG_NICK);
        Intent intent = Shadows.shadowOf(accounts).getNextStartedActivity();
        WWConversationActivity page = Robolectric.buildActivity(WWConversationActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The cast relies on the container holding a session fragment, which the first test
        // asserts.
        QNSessionFragment list = (QNSessionFragment) page.getSupportFragmentManager().findFragmentById(R.id.container);

        // Both events name this screen's account through their accountId field.
        OpenIMController.EServiceEvent suspendSet = new OpenIMController.EServiceEvent(OpenIMController.EServiceEvent.TYPE_SET_SUSPEND);
        suspendSet.accountId = LONG_NICK;
        // The handlers are called directly on the test thread, which under Robolectric is the main
        // thread.
        list.onEventMainThread(suspendSet);
        YWAccountEvent suspendChanged = new YWAccountEvent(YWAccountEvent.TYPE_SUSPEND);
        suspendChanged.accountId = LONG_NICK;
        suspendChanged.setSuspend(true);
        list.onEventMainThread(suspendChanged);

        // The only check after the events is that the title is unchanged and neither handler
        // threw.
        assertTrue(shows(page.findViewById(R.id.actionbar), "convseller"));
    }
}
