/*
 * Drives the chat-transfer activity under Robolectric with a signed-in account. Setup caches a
 * database key and signs in a session; teardown logs out and then puts back the earlier key. The
 * test builds the activity from its own intent factory and delivers a one-group team list through
 * the message bus. It then types a search and checks that the result list replaces the member
 * list. Finally it finds the confirm button in the action bar by its label and checks that it
 * appears only after a member is selected.
 */
package com.taobao.qianniu.module.im.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.domain.Subuser;
import com.alibaba.icbu.alisupplier.bizbase.domain.WWSubuserGroup;
import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.ForeAccounts;
import com.taobao.daldafen.module.im.controller.ChatTransferController;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The chat-transfer picker: it lists the team's online members, finds them by child account or name, and offers confirm once one is picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WWChatTransferActivityTest {

    /**
     * The same long nick goes to sign-in, the activity intent and logout, so all three must stay
     * equal.
     */
    private static final String LONG_NICK = "cntaobaoteam:lead";
    /**
     * The value set returned at setup, handed back to set at teardown.
     */
    private Object savedKey;

    /** The security store, a stand-in here, knows no database key: one is put in DBPwdUtil's cache. */
    @Before
    public void signIn() throws Exception {
        // The returned value is kept so signOut can restore it.
        savedKey = DBPwdUtilKey.set("p6-key");
        ForeAccounts.signInWithSession(7501L, "team:lead", LONG_NICK);
    }

    @After
    public void signOut() throws Exception {
        // Logout comes before the key is restored, the reverse of setup's order.
        AccountManager.getInstance().logout(LONG_NICK);
        DBPwdUtilKey.set(savedKey);
    }

    /**
     * Only sub id, nick and full name are set; every other field keeps its Subuser default.
     */
    private static Subuser member(long id, String nick, String fullName) {
        Subuser subuser = new Subuser();
        subuser.setSubId(id);
        subuser.setNick(nick);
        subuser.setFullName(fullName);
        return subuser;
    }

    /**
     * Depth-first search from view for the first TextView whose text equals text exactly,
     * returning null when none matches. With the confirm label it finds the confirm button
     * somewhere under the action bar.
     */
    private static View confirm(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The ViewGroup check sits in the loop condition, so a leaf view skips the loop and falls
        // through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = confirm(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void findsMembersByChildAccountAndOffersConfirmForThePickedOne() {
        // The intent comes from the activity's own factory, so its extras match what the activity
        // reads.
        Intent intent = WWChatTransferActivity.getIntent(RuntimeEnvironment.getApplication(), LONG_NICK, "cntaobaobuyer");
        WWChatTransferActivity page = Robolectric.buildActivity(WWChatTransferActivity.class, intent).setup().get();
        // Idling runs the work queued during creation before any event is posted.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        WWSubuserGroup sales = new WWSubuserGroup(1L, "Sales");
        Subuser amy = member(11L, "cntaobaoteam:amy", "team:Amy");
        // Bob comes first and Amy second; amy is kept so the search result can be compared by
        // identity.
        sales.setSubuserList(new ArrayList<>(Arrays.asList(member(12L, "cntaobaoteam:bob", "team:Bob"), amy)));
        // The online-member list arrives the way the activity normally receives it, as an event on
        // the message bus.
        MsgBus.postMsg(new ChatTransferController.EventGetOnlineTeamMembers(true, new ArrayList<>(Arrays.asList(sales))));
        // Idling again lets the main-thread subscriber fill the member list.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ((EditText) page.findViewById(R.id.find_input)).setText("AM");
        // Bob's nick and full name both contain "am" inside "team", yet only Amy is expected. So
        // the text before the colon must not count, and since "AM" matches "amy", the match
        // ignores case.
        ExpandableListView found = page.findViewById(R.id.search_result_listview);
        assertEquals(View.VISIBLE, found.getVisibility());
        // While a search is shown, the full member list is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.list_member).getVisibility());
        // There is one group with one child, and that child is the very Amy object.
        assertEquals(1, found.getExpandableListAdapter().getGroupCount());
        assertEquals(1, found.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(amy, found.getExpandableListAdapter().getChild(0, 0));

        View ok = confirm(page.findViewById(R.id.actionbar), page.getString(R.string.aliyw_common_confirm));
        // Nothing is selected yet, so confirm is in any state except VISIBLE.
        assertTrue(ok.getVisibility() != View.VISIBLE);
        // The selection is fed straight into the listener method rather than through a row click.
        page.onSelectedItemChanged(amy);
        assertEquals(View.VISIBLE, ok.getVisibility());
    }
}
