/*
 * Opens a workgroup's member page for a result through startForResult and fills it by posting an
 * OrganizationController.GetStaffEvent holding one staff member, then hands back that member's row
 * view. What a tap does depends on the static EContactActivity.types set after the page is filled:
 * with 0 a confirmation AlertDialog shows, and with 4 and single selection the page finishes and
 * posts an EndSelectEvent. The statics are saved before the helper changes them and restored in
 * close, which also unregisters from MsgBus and destroys the page. Leaving through img_left ends
 * the page with a cancelled result.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.alisupplier.api.base.EStaff;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.SelectBottomBar;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.module.im.controller.OrganizationController;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A workgroup's members, opened for a result as the assign-task protocol opens it: a member is confirmed first, or handed back at once for a single pick; leaving answers fail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WorkGroupMemberListActivityTest {

    /**
     * EndSelectEvents recorded while the test is registered on MsgBus.
     */
    private final List<SelectBottomBar.EndSelectEvent> ended = new ArrayList<>();
    private ActivityController<WorkGroupMemberListActivity> controller;
    private int savedTypes;
    private boolean savedMulti;

    public void onEventMainThread(SelectBottomBar.EndSelectEvent event) {
        ended.add(event);
    }

    @After
    public void close() {
        MsgBus.unregister(this);
        EContactActivity.types = savedTypes;
        EContactActivity.multiSelection = savedMulti;
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Both tests open and fill the page the same way; the returned staff_layout view is the tap
     * target, so each caller sets types before clicking.
     */
    private View openWithOneMember() {
        savedTypes = EContactActivity.types;
        savedMulti = EContactActivity.multiSelection;
        // multiSelection is forced off for both tests, while types is left for each test to set.
        EContactActivity.multiSelection = false;
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // 31 comes back as group_id in the selection, and 14 is the request code.
        WorkGroupMemberListActivity.startForResult(caller, null, 31L, 55L, 14);
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        controller = Robolectric.buildActivity(WorkGroupMemberListActivity.class, sent.intent).setup();
        WorkGroupMemberListActivity page = controller.get();
        assertEquals(page.getString(R.string.select_group_member), ((TextView) page.findViewById(R.id.title)).getText().toString());

        EStaff staff = new EStaff();
        staff.setStaffId(9901L);
        staff.setOpenAccountId(8901L);
        staff.setNick("Mei");
        staff.setStatus(1);
        OrganizationController.GetStaffEvent event = new OrganizationController.GetStaffEvent();
        event.staffs = Collections.singletonList(staff);
        MsgBus.postMsg(event);
        // The page handles the staff event on the main looper, so the looper is idled before the
        // list is laid out.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = page.findViewById(R.id.list);
        // A fixed size makes the RecyclerView bind the first row's view holder so it can be
        // returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.staff_layout);
    }

    @Test
    public void aMemberAsksToConfirmAndLeavingAnswersFail() {
        View member = openWithOneMember();
        EContactActivity.types = 0;
        member.performClick();
        // The latest dialog is cast to the androidx AlertDialog, so the test expects the
        // confirmation to be of that type.
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());

        WorkGroupMemberListActivity page = controller.get();
        // Leaving through img_left while the confirmation is still up finishes the page without a
        // pick.
        page.findViewById(R.id.img_left).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(page).getResultCode());
        assertEquals("{\"fail\":false}", Shadows.shadowOf(page).getResultIntent().getStringExtra("RESPONSE"));
    }

    @Test
    public void aSinglePickHandsTheMemberBackAtOnce() throws Exception {
        View member = openWithOneMember();
        // Types 4, with multiSelection already false, makes the tap hand the member back with no
        // dialog, unlike types 0 in the test above.
        EContactActivity.types = 4;
        MsgBus.register(this);
        member.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(controller.get().isFinishing());
        JSONObject picked = new JSONArray(ended.get(0).selectData).getJSONObject(0);
        assertEquals(1, picked.getInt("type"));
        JSONObject content = picked.getJSONArray("contents").getJSONObject(0);
        assertEquals(9901L, content.getLong("employee_id"));
        // The member entry carries staff id 9901 as employee_id, not the open account id 8901,
        // together with the group id 31 passed to startForResult.
        assertEquals(31L, content.getLong("group_id"));
    }
}
