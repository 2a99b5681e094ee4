/*
 * Covers the task list screen through its start helper with account 3300L. The first test checks
 * the tab the pager opens on, and that search and the bar's add item launch their screens carrying
 * the same account id. The second opens on tab 2, finds the posted-tasks fragment and waits for
 * its own load to settle. It then feeds the fragment a hand-built success event with two task
 * metas and long-presses a row to see which task the menu dialog was built for.
 */
package com.taobao.daldafen.ui.qtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.bizbase.base.constant.LoadStatus;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.StatusLayout;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.controller.qtask.event.EventLoadQTaskMetaList;
import com.taobao.daldafen.domain.QTaskMeta;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The task list, opened through start on a given tab: search and add open their screens for the account, and a long-pressed posted task opens the menu of that task. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class QTaskListActivityTest {

    @Test
    public void opensOnTheGivenTabAndSearchAndAddOpenForTheAccount() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The middle argument is the starting tab: 1 here, which is the pager's current item
        // below.
        QTaskListActivity.start(caller, 1, 3300L);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        QTaskListActivity page = Robolectric.buildActivity(QTaskListActivity.class, intent).setup().get();
        // Three pages, indices 0 to 2, so tab 1 is the second page.
        assertEquals(3, page.viewPager.getAdapter().getCount());
        assertEquals(1, page.viewPager.getCurrentItem());

        page.tvSearch.performClick();
        Intent search = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(QTaskSearchActivity.class.getName(), search.getComponent().getClassName());
        // Search gets the account id under "key_user_id", the same key the add screen is checked
        // for below.
        assertEquals(3300L, search.getLongExtra("key_user_id", 0));

        page.findViewById(R.id.actionbar_item).performClick();
        Intent add = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(QTaskNewActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(3300L, add.getLongExtra("key_user_id", 0));
    }

    @Test
    public void longPressingAPostedTaskOpensTheMenuOfThatTask() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts on tab 2, the last page; the posted-tasks fragment is then found by type in the
        // fragment manager rather than through the pager.
        QTaskListActivity.start(caller, 2, 3300L);
        QTaskListActivity page = Robolectric.buildActivity(QTaskListActivity.class,
                Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();
        QTaskMyPostFragment posted = null;
        // Every attached fragment is checked, and the last QTaskMyPostFragment found is kept.
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof QTaskMyPostFragment) {
                posted = (QTaskMyPostFragment) fragment;
            }
        }
        // The list's own load answers first, so its answer cannot replace the rows posted below.
        StatusLayout status = posted.getView().findViewById(R.id.lyt_loading);
        // The assertion needs await to report true, meaning the status layout has left LOADING,
        // which is the sign that the fragment's own request has answered.
        assertTrue(LocalGateway.await(() -> status.getStatus() != LoadStatus.LOADING));
        EventLoadQTaskMetaList loaded = new EventLoadQTaskMetaList();
        loaded.resultCode = EventLoadQTaskMetaList.SUCCESS;
        loaded.taskMetas = new ArrayList<>();
        for (String title : new String[] {"Ship the samples", "Call the buyer"}) {
            QTaskMeta meta = new QTaskMeta();
            // Meta ids are taken from the list size before each add, so they come out as 1 and 2.
            meta.setMetaId(loaded.taskMetas.size() + 1);
            meta.setTitle(title);
            meta.setStatus(QTaskMeta.STATUS_TODO);
            meta.setIsOverhead(0);
            // A fixed creation time makes the two rows identical on every run.
            meta.setCreateTime(1500000000000L);
            loaded.taskMetas.add(meta);
        }
        // The event goes straight to the fragment's main-thread handler rather than through the
        // bus, so only this fragment sees it; idling then runs any UI work it queued on the main
        // looper.
        posted.onEventMainThread(loaded);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // a long press on the second row
        ListView list = posted.getView().findViewById(R.id.list_view);
        // Child 1 is the second laid-out row, whose meta carries the second title; the dialog's
        // title shows which meta the press resolved to.
        list.getChildAt(1).performLongClick();
        assertEquals("Call the buyer", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
