/*
 * Tests the receiver picker by faking the team load. The screen is opened through its start helper
 * in normal mode with member 501 preselected, and then an EventGetUsers success carrying two
 * members is posted on the message bus. Typing into the search box fills a separate result list.
 * The last bar action posts an EventSelTeamMember, which a registered Listener captures so the
 * test can see which members came back checked.
 */
package com.taobao.daldafen.ui.qtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.domain.SubuserEntity;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.controller.qtask.event.EventSelTeamMember;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The receiver picker, opened by start from the new task with the chosen receivers: it lists the team, searches it by nick, and confirm hands the checked members back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class QTaskTransferActivityTest {

    /**
     * Collects every EventSelTeamMember payload in arrival order, so the test can check that
     * exactly one answer was posted.
     */
    public static class Listener {
        final List<Object> picked = new ArrayList<>();

        public void onEventMainThread(EventSelTeamMember event) {
            picked.add(event.getObj());
        }
    }

    /**
     * Builds a team member with only an id and a nick, the two fields these tests set.
     */
    private static SubuserEntity member(long id, String nick) {
        SubuserEntity member = new SubuserEntity();
        member.setSubId(id);
        member.setNick(nick);
        return member;
    }

    @Test
    public void listsSearchesAndHandsBackTheCheckedMembers() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The long[] holds the receivers already chosen; 501 is the first member loaded below, and
        // it is the one that comes back checked.
        QTaskTransferActivity.start(caller, QTaskTransferActivity.MODE_NORMAL, new long[] {501L}, 3300L);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        QTaskTransferActivity page = Robolectric.buildActivity(QTaskTransferActivity.class, intent).setup().get();

        QTaskTransferActivity.EventGetUsers loaded = new QTaskTransferActivity.EventGetUsers();
        loaded.result = new ArrayList<>();
        loaded.result.add(member(501L, "shop:alice"));
        loaded.result.add(member(502L, "shop:bob"));
        loaded.isSuccess = true;
        // The success event fills the team list; idling delivers it on the main thread before the
        // list is read.
        MsgBus.postMsg(loaded);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListView team = page.findViewById(R.id.list_memeber);
        assertEquals(2, team.getAdapter().getCount());

        ((EditText) page.findViewById(R.id.find_input)).setText("BO");
        ListView hits = page.findViewById(R.id.search_result_list);
        assertEquals(View.VISIBLE, hits.getVisibility());
        assertEquals(1, hits.getAdapter().getCount());

        Listener listener = new Listener();
        MsgBus.register(listener);
        try {
            ViewGroup actions = page.findViewById(R.id.actionbar_actions);
            // The confirm item is the last child of the bar's actions.
            actions.getChildAt(actions.getChildCount() - 1).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        } finally {
            MsgBus.unregister(listener);
        }
        assertTrue(page.isFinishing());
        assertEquals(1, listener.picked.size());
        // The payload is the list of checked members, with one entry: the preselected 501, even
        // though the search showed the other member.
        List<?> checked = (List<?>) listener.picked.get(0);
        assertEquals(1, checked.size());
        assertEquals("shop:alice", ((SubuserEntity) checked.get(0)).getNick());
    }

    @Test
    public void searchFindsANickWithCapitals() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QTaskTransferActivity.start(caller, QTaskTransferActivity.MODE_NORMAL, new long[] {501L}, 3300L);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        QTaskTransferActivity page = Robolectric.buildActivity(QTaskTransferActivity.class, intent).setup().get();

        QTaskTransferActivity.EventGetUsers loaded = new QTaskTransferActivity.EventGetUsers();
        loaded.result = new ArrayList<>();
        loaded.result.add(member(501L, "shop:Alice"));
        loaded.result.add(member(502L, "shop:bob"));
        loaded.isSuccess = true;
        MsgBus.postMsg(loaded);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ((EditText) page.findViewById(R.id.find_input)).setText("Ali");
        ListView hits = page.findViewById(R.id.search_result_list);
        assertEquals(View.VISIBLE, hits.getVisibility());
        assertEquals(1, hits.getAdapter().getCount());
    }
}
