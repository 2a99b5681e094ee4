/*
 * Opens the workgroup list through WorkGroupListActivity.start on a bare host and fills it by
 * posting an OrganizationController.GetGroupsEvent on MsgBus. Tapping a row's member view is
 * expected to start WorkGroupMemberListActivity with the group id, ticket id and title. Tapping
 * the name, with the static EContactActivity.types and multiSelection set for a single pick of
 * groups, closes the page and posts an EndSelectEvent that onEventMainThread catches. Because
 * those two statics belong to EContactActivity rather than to one page, open saves them and close
 * restores them, along with unregistering from the bus and tearing the page down.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.SelectBottomBar;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.module.im.controller.OrganizationController;
import com.taobao.daldafen.module.im.domain.Workgroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The workgroup list, opened from the enterprise contacts for a ticket: its groups, a group's members page, a group picked at once, and no groups. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WorkGroupListActivityTest {

    private final List<SelectBottomBar.EndSelectEvent> ended = new ArrayList<>();
    private ActivityController<WorkGroupListActivity> controller;
    /**
     * Values of the EContactActivity statics before the test changed them, written back in close.
     */
    private int savedTypes;
    private boolean savedMulti;

    public void onEventMainThread(SelectBottomBar.EndSelectEvent event) {
        ended.add(event);
    }

    @After
    public void close() {
        MsgBus.unregister(this);
        // If open never ran, these still hold the field defaults 0 and false, and those are what
        // get written back.
        EContactActivity.types = savedTypes;
        EContactActivity.multiSelection = savedMulti;
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private WorkGroupListActivity open() {
        savedTypes = EContactActivity.types;
        savedMulti = EContactActivity.multiSelection;
        Activity contacts = Robolectric.buildActivity(Activity.class).setup().get();
        // Of the ids, 55 is checked below to come out as the ticket id, and the last argument is
        // forwarded as the title.
        WorkGroupListActivity.start(contacts, 6601L, 77L, 55L, "Assign to");
        controller = Robolectric.buildActivity(WorkGroupListActivity.class, Shadows.shadowOf(contacts).getNextStartedActivity()).setup();
        return controller.get();
    }

    private static void answer(List<Workgroup> groups) {
        OrganizationController.GetGroupsEvent event = new OrganizationController.GetGroupsEvent();
        event.groups = groups;
        MsgBus.postMsg(event);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aGroupOpensItsMembersOrIsPickedAtOnce() throws Exception {
        WorkGroupListActivity page = open();
        assertEquals("Assign to", ((TextView) page.findViewById(R.id.title)).getText().toString());
        Workgroup group = new Workgroup();
        group.setGroupId(31L);
        group.setGroupName("Support");
        // Group id 31 and name Support are what both the members intent and the selection JSON are
        // checked against.
        answer(Collections.singletonList(group));
        RecyclerView list = page.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(0).itemView;

        row.findViewById(R.id.member).performClick();
        Intent members = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(WorkGroupMemberListActivity.class.getName(), members.getComponent().getClassName());
        assertEquals(31L, members.getLongExtra(WorkGroupMemberListActivity.WORKGROUP_ID, 0));
        assertEquals(55L, members.getLongExtra(WorkGroupMemberListActivity.TICKET_ID, 0));
        // The title given to start is forwarded unchanged under EContactActivity.TITLE.
        assertEquals("Assign to", members.getStringExtra(EContactActivity.TITLE));

        // single selection that takes groups: the group is handed back without a question
        EContactActivity.types = 4;
        EContactActivity.multiSelection = false;
        // Registering after the member click means the recorded event comes from the name click
        // alone.
        MsgBus.register(this);
        row.findViewById(R.id.name).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        JSONObject picked = new JSONArray(ended.get(0).selectData).getJSONObject(0);
        // A picked group comes back with type 2, where the tribe and member tests in this package
        // expect 3 and 1.
        assertEquals(2, picked.getInt("type"));
        assertEquals(31L, picked.getJSONArray("contents").getJSONObject(0).getLong("group_id"));
        assertEquals("Support", picked.getJSONArray("contents").getJSONObject(0).getString("group_name"));
    }

    @Test
    public void noGroupsShowsTheNoGroupStatus() {
        WorkGroupListActivity page = open();
        // The status check needs no layout pass, unlike the row clicks in the first test.
        answer(new ArrayList<Workgroup>());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_status).getVisibility());
    }
}
