/*
 * Drives the tribe settings screen as the tribe list opens it, through TbYWExtraActivity's intent
 * builder. Each test stores a tribe whose members may or may not include the signed-in user, and
 * may also store the user's member record as owner or guest. open() then only creates the page.
 * The quit button reads disband once the owner record is read, so tests that depend on the role
 * wait for that label first. confirmQuitOrDisband confirms the dialog and collects the local
 * broadcasts the page sends as it closes, while a LocalGateway answers the delete APIs.
 */
package com.alibaba.taobaotribe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.YWAPIUtil;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.taobaotribe.TbYWExtraActivity;
import com.alibaba.taobaotribe.TribeFixture;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.wireless.amp.im.api.enu.GroupUserIdentity;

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
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A tribe's settings, opened from the tribe list: the stored tribe's name, the user's nick, the join auto-reply, quit for a member and disband for the owner, each done when the server lets go, the member row to the member screen, the name the name screen hands back; a user no longer in the tribe is sent away. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TbMainTribeManageActivityTest {
    /**
     * open() only creates the page, so it is never started or resumed.
     */
    private ActivityController<TbMainTribeManageActivity> controller;

    @After
    public void close() {
        if (controller != null) {
            // Destroyed straight from the created state, because open() never started the page.
            controller.destroy();
        }
        // Resets the fixture after the page is gone, so no stored tribe reaches the next test.
        TribeFixture.reset();
    }

    private TbMainTribeManageActivity open() {
        // The tribe list's rows open it with the user context of the list's IM kit.
        UserContext user = TribeFixture.user();
        // The builder takes the IM kit's user context and the ccode, as a tribe list row does.
        Intent intent = TbYWExtraActivity.getTbMainTribeManageActivity(
                YWAPIUtil.safeGetIMKitInstance(user.getShortUserId(), user.getAppkey()).getUserContext(), TribeFixture.CCODE);
        // create() alone runs onCreate, which is enough for the rows and for the not-in-tribe
        // check.
        controller = Robolectric.buildActivity(TbMainTribeManageActivity.class, intent).create();
        return controller.get();
    }

    @Test
    public void showsTheStoredTribeForAMember() {
        // Members are the user and 13002. No member record is stored, so nothing marks the user as
        // owner.
        TribeFixture.storeTribe("TeaLovers", "Tasting on Friday", "Welcome", TribeFixture.AMP_ID, 13002L);
        TbMainTribeManageActivity page = open();
        assertNotNull(TribeFixture.find(page.findViewById(R.id.cotitle), page.getString(R.string.tribe_settings)));
        assertNotNull(TribeFixture.find(page.findViewById(R.id.tribe_name_menu_item), "TeaLovers"));
        assertNotNull(TribeFixture.find(page.findViewById(R.id.tribe_nick_menu_item), TribeFixture.NICK));
        assertNotNull(TribeFixture.find(page.findViewById(R.id.join_tribe_auto_reply_menu_item), "Welcome"));
        // Without an owner record the button offers quit.
        assertEquals(page.getString(R.string.aliyw_tribe_quite_tribe), ((TextView) page.findViewById(R.id.quite_tribe)).getText().toString());
    }

    @Test
    public void offersTheOwnerToDisbandTheTribe() throws Exception {
        TribeFixture.storeTribe("TeaLovers", null, null, TribeFixture.AMP_ID, 13002L);
        // The owner record is what makes the page offer disband.
        TribeFixture.storeMember(TribeFixture.AMP_ID, TribeFixture.NICK, GroupUserIdentity.owner);
        TbMainTribeManageActivity page = open();
        TextView quit = page.findViewById(R.id.quite_tribe);
        // The label changes to disband after the page reads the owner record, so the test waits
        // rather than checking at once.
        assertTrue(LocalGateway.await(() -> page.getString(R.string.aliyw_tribe_disband_tribe).equals(quit.getText().toString())));
    }

    @Test
    public void sendsAwayAUserNoLongerInTheTribe() {
        // Only 13002 is a member, so the signed-in user is not in this tribe.
        TribeFixture.storeTribe("TeaLovers", null, null, 13002L);
        TbMainTribeManageActivity page = open();
        // The page finishes during onCreate.
        assertTrue(page.isFinishing());
        // The not-in-tribe toast is posted, so the looper runs before the toast is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.aliyw_tribe_not_in_tribe), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMemberRowOpensTheMemberScreenForTheSignedInOwner() throws Exception {
        TribeFixture.storeTribe("TeaLovers", null, null, TribeFixture.AMP_ID, 13002L);
        TribeFixture.storeMember(TribeFixture.AMP_ID, TribeFixture.NICK, GroupUserIdentity.owner);
        TbMainTribeManageActivity page = open();
        TextView quit = page.findViewById(R.id.quite_tribe);
        // Waiting for the owner label first means the login contact handed on already carries the
        // owner identity.
        assertTrue(LocalGateway.await(() -> page.getString(R.string.aliyw_tribe_disband_tribe).equals(quit.getText().toString())));
        page.findViewById(R.id.tribe_member_menu_item).performClick();
        // The member screen is started for a result.
        Intent started = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(TbTribeMemberActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(TribeFixture.CCODE, started.getStringExtra("group_ccode"));
        assertEquals("main_tribe", started.getStringExtra("tribe_manage_type"));
        assertEquals("TeaLovers", started.getStringExtra("group_name"));
        // The login contact travels as a Serializable extra with the user's id and owner identity.
        ContactInGroup me = (ContactInGroup) started.getSerializableExtra("group_login_contact");
        assertEquals(TribeFixture.AMP_ID, me.getUserId());
        assertEquals(GroupUserIdentity.owner.code(), me.getIdentity());
    }

    @Test
    public void showsTheNameTheNameScreenHandsBack() {
        TribeFixture.storeTribe("TeaLovers", null, null, TribeFixture.AMP_ID, 13002L);
        TbMainTribeManageActivity page = open();
        // The name row starts the edit screen in name mode.
        page.findViewById(R.id.tribe_name_menu_item).performClick();
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(TbEditTribeInfoActivity.class.getName(), sent.intent.getComponent().getClassName());
        assertEquals("edit_tribe_name", sent.intent.getStringExtra("tribe_op"));
        // Feeds back the result the edit screen returns on success, keyed "edit_tribe_name" as
        // that screen sets it.
        Shadows.shadowOf(page).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().putExtra("edit_tribe_name", "GreenTea"));
        // The name row shows the returned name right away.
        assertNotNull(TribeFixture.find(page.findViewById(R.id.tribe_name_menu_item), "GreenTea"));
    }

    /** Taps the quit/disband button, confirms, and gives the local broadcasts the page sends, once it has sent {@code count}. */
    private List<Intent> confirmQuitOrDisband(TbMainTribeManageActivity page, String expectedButton, int count) throws Exception {
        // Waiting for the expected label makes the click run quit or disband according to the role
        // the test stored.
        TextView quit = page.findViewById(R.id.quite_tribe);
        assertTrue(LocalGateway.await(() -> expectedButton.equals(quit.getText().toString())));
        // Copy-on-write lets await read the list while the receiver appends to it.
        List<Intent> sent = new CopyOnWriteArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        };
        // These are the two actions the page broadcasts while closing.
        IntentFilter filter = new IntentFilter("finish_wx_chatting");
        filter.addAction("AMP_MAIN_TRIBE_DISBAND");
        // Registered before the click so no broadcast can be missed.
        LocalBroadcastManager.getInstance(page).registerReceiver(receiver, filter);
        try {
            // The click opens a confirmation dialog; its positive button starts the delete.
            quit.performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Waits for exactly count broadcasts: one for quit, two for disband.
            assertTrue(LocalGateway.await(() -> sent.size() == count));
            assertTrue(page.isFinishing());
        } finally {
            // Unregistered in finally, so a failed wait does not leave the receiver on the shared
            // LocalBroadcastManager for later tests.
            LocalBroadcastManager.getInstance(page).unregisterReceiver(receiver);
        }
        // Intents come back in the order they arrived.
        return sent;
    }

    @Test
    public void aMemberLeavesTheTribeTheServerLetsGo() throws Exception {
        TribeFixture.storeTribe("TeaLovers", null, null, TribeFixture.AMP_ID, 13002L);
        // A guest record keeps the button on quit.
        TribeFixture.storeMember(TribeFixture.AMP_ID, TribeFixture.NICK, GroupUserIdentity.guest);
        // Only the delete-user API is answered with success.
        try (LocalGateway gw = new LocalGateway().answer("mtop.taobao.amp.im.group.deleteGroupUser", "{\"result\":true}")) {
            TbMainTribeManageActivity page = open();
            // Quitting sends a single broadcast.
            List<Intent> sent = confirmQuitOrDisband(page, page.getString(R.string.aliyw_tribe_quite_tribe), 1);
            assertEquals("finish_wx_chatting", sent.get(0).getAction());
            // The delete-user call carries the user's id as the quoted string "13001".
            assertTrue(gw.calls.stream().anyMatch(call -> call.startsWith("mtop.taobao.amp.im.group.deleteGroupUser ") && call.contains("\"13001\"")));
        }
    }

    @Test
    public void theOwnerDisbandsTheTribeTheServerLetsGo() throws Exception {
        TribeFixture.storeTribe("TeaLovers", null, null, TribeFixture.AMP_ID, 13002L);
        TribeFixture.storeMember(TribeFixture.AMP_ID, TribeFixture.NICK, GroupUserIdentity.owner);
        // Only the delete-group API is answered with success.
        try (LocalGateway gw = new LocalGateway().answer("mtop.taobao.amp.im.group.deleteGroup", "{\"result\":true}")) {
            TbMainTribeManageActivity page = open();
            // Disbanding sends two broadcasts.
            List<Intent> sent = confirmQuitOrDisband(page, page.getString(R.string.aliyw_tribe_disband_tribe), 2);
            // The second is the disband notice, and it carries the tribe's ccode.
            assertEquals("AMP_MAIN_TRIBE_DISBAND", sent.get(1).getAction());
            assertEquals(TribeFixture.CCODE, sent.get(1).getStringExtra("AMP_MAIN_TRIBE_CCODE"));
        }
    }
}
