/*
 * Drives the tribe member screen in two modes. In settings mode, openWithTheServersMembers() opens
 * the page for the signed-in owner and waits for the two members in the MEMBERS reply. The tests
 * then read those members back, search among them, or pass them to the super-admin picker through
 * the add tile. In pick mode the intent comes from the AMP tribe plug-in kit, the server lists the
 * user and one guest, and the test picks the guest and reads the picks from the result.
 * LocalGateway answers only MEMBERS_API, and close() tears down and resets the fixture.
 */
package com.alibaba.taobaotribe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.ampsdk.AmpTribePluginKitFactoryMgr;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.taobaotribe.TribeFixture;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.wireless.amp.im.api.enu.GroupUserIdentity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** A tribe's members: opened from the tribe settings' member row, the owner and super admins the server gives, the search among them and the owner's add tile to the super-admin picker; opened from an AMP tribe chat's @ button, the pick of members for the chat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TbTribeMemberActivityTest {
    /**
     * The member list API; every test registers an answer for it.
     */
    private static final String MEMBERS_API = "mtop.taobao.amp.im.group.getGroupUserInfoNotNullListByUserIdList";
    /**
     * Two members of the fixture's tribe: the owner 13001 with the fixture's nick and tribe name
     * Leaf, then a super admin 13002 with tribe name Bud.
     */
    private static final String MEMBERS = "{\"result\":["
            + "{\"userId\":13001,\"ccode\":\"" + TribeFixture.CCODE + "\",\"identity\":\"owner\",\"nick\":\"" + TribeFixture.NICK + "\",\"groupUserName\":\"Leaf\"},"
            + "{\"userId\":13002,\"ccode\":\"" + TribeFixture.CCODE + "\",\"identity\":\"superAdmin\",\"nick\":\"cnhhupanbud\",\"groupUserName\":\"Bud\"}]}";
    /**
     * Set by the opening helper or the pick test so close() can end the lifecycle.
     */
    private ActivityController<TbTribeMemberActivity> controller;

    @After
    public void close() {
        if (controller != null) {
            // Paused and stopped first because setup() left the page resumed.
            controller.pause().stop().destroy();
        }
        TribeFixture.reset();
    }

    /** Opens the screen with the intent the tribe settings screen sends for its member row, for the signed-in owner, and waits for the members the server gives. */
    private TbTribeMemberActivity openWithTheServersMembers() throws Exception {
        // The stored members match the two ids in MEMBERS.
        TribeFixture.storeTribe("TeaLovers", null, null, TribeFixture.AMP_ID, 13002L);
        // The login contact is the owner, as the settings screen hands it on.
        ContactInGroup me = new ContactInGroup();
        me.setUserId(TribeFixture.AMP_ID);
        me.setNick(TribeFixture.NICK);
        me.setIdentity(GroupUserIdentity.owner.code());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TbTribeMemberActivity.class)
                .putExtra("user_context", TribeFixture.user())
                .putExtra("group_ccode", TribeFixture.CCODE)
                .putExtra("group_login_contact", me)
                .putExtra("group_name", "TeaLovers")
                .putExtra("tribe_manage_type", "main_tribe");
        controller = Robolectric.buildActivity(TbTribeMemberActivity.class, intent).setup();
        ListView list = controller.get().findViewById(R.id.listview);
        // Rows are counted without the list's header views; the count reaches two once the reply
        // lands.
        assertTrue(LocalGateway.await(() -> list.getCount() - list.getHeaderViewsCount() == 2));
        return controller.get();
    }

    @Test
    public void showsTheOwnerFirstAndTheSuperAdminTheServerGives() throws Exception {
        try (LocalGateway gw = new LocalGateway().answer(MEMBERS_API, MEMBERS)) {
            TbTribeMemberActivity page = openWithTheServersMembers();
            ListView list = page.findViewById(R.id.listview);
            // The first item after the headers is the first member row.
            ContactInGroup first = (ContactInGroup) list.getItemAtPosition(list.getHeaderViewsCount());
            ContactInGroup second = (ContactInGroup) list.getItemAtPosition(list.getHeaderViewsCount() + 1);
            // The owner comes first, with the identity the server gave.
            assertEquals("Leaf", first.getGroupUserName());
            assertEquals(GroupUserIdentity.owner.code(), first.getIdentity());
            assertEquals("Bud", second.getGroupUserName());
            assertEquals(GroupUserIdentity.superAdmin.code(), second.getIdentity());
            // The title is the super-admin label with the formatted member count in parentheses.
            // With these two members the count is formatted with 2.
            String title = page.getString(R.string.aliyw_tribe_super_manager) + "(" + String.format(page.getString(R.string.tribe_member_count), 2) + ")";
            assertNotNull(TribeFixture.find(page.findViewById(R.id.cotitle), title));
            // The owner sees an edit action in the title bar.
            assertNotNull(TribeFixture.find(page.findViewById(R.id.cotitle), page.getString(R.string.actionbar_edit)));
        }
    }

    @Test
    public void searchFindsAMemberTheServerGaveByTribeName() throws Exception {
        try (LocalGateway gw = new LocalGateway().answer(MEMBERS_API, MEMBERS)) {
            TbTribeMemberActivity page = openWithTheServersMembers();
            // Tapping the search bar shows the search layout over the list.
            page.findViewById(R.id.search_layout).performClick();
            assertEquals(View.VISIBLE, page.findViewById(R.id.search_contacts_layout).getVisibility());
            ((EditText) page.findViewById(R.id.aliwx_search_key)).setText("bud");
            ListView found = page.findViewById(R.id.search_contacts_listview);
            assertTrue(LocalGateway.await(() -> found.getCount() == 1));
            assertEquals("Bud", ((ContactInGroup) found.getItemAtPosition(0)).getGroupUserName());

            // Cancel hides the search layout again.
            page.findViewById(R.id.aliwx_cancel_search).performClick();
            assertEquals(View.GONE, page.findViewById(R.id.search_contacts_layout).getVisibility());
        }
    }

    @Test
    public void theOwnersAddTileOpensTheSuperAdminPickerWithTheMembers() throws Exception {
        try (LocalGateway gw = new LocalGateway().answer(MEMBERS_API, MEMBERS)) {
            TbTribeMemberActivity page = openWithTheServersMembers();
            // The add tile is visible for the owner.
            View add = page.findViewById(R.id.add_tribe_member);
            assertEquals(View.VISIBLE, add.getVisibility());
            add.performClick();
            // The picker is started without a result request.
            Intent started = Shadows.shadowOf(page).getNextStartedActivity();
            assertEquals(TbMainTribeAddSuperAdminActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(TribeFixture.CCODE, started.getStringExtra("group_ccode"));
            // The same group id string that the picker test passes to getStartIntent.
            assertEquals("13001001", started.getStringExtra("group_id"));
            // userIds holds the members' nicks. They are compared as sets because their order is
            // not checked.
            assertEquals(new HashSet<>(Arrays.asList(TribeFixture.NICK, "cnhhupanbud")), new HashSet<>(started.getStringArrayListExtra("userIds")));
        }
    }

    @Test
    public void picksMembersForTheChatsAtButtonLeavingTheUserOut() throws Exception {
        TribeFixture.storeTribe("TeaLovers", null, null, TribeFixture.AMP_ID, 13002L);
        // Here the second member is a guest.
        String members = "{\"result\":["
                + "{\"userId\":13001,\"ccode\":\"" + TribeFixture.CCODE + "\",\"identity\":\"owner\",\"nick\":\"" + TribeFixture.NICK + "\",\"groupUserName\":\"Leaf\"},"
                + "{\"userId\":13002,\"ccode\":\"" + TribeFixture.CCODE + "\",\"identity\":\"guest\",\"nick\":\"cnhhupanbud\",\"groupUserName\":\"Bud\"}]}";
        try (LocalGateway gw = new LocalGateway().answer(MEMBERS_API, members)) {
            // The AMP tribe chat's @ button asks the tribe plug-in kit for this intent.
            Intent intent = AmpTribePluginKitFactoryMgr.getInstance().getAmpTribeFactory().createAmpTribeKit()
                    .getTbSelectTribeMemberIntent(TribeFixture.user(), TribeFixture.CCODE);
            controller = Robolectric.buildActivity(TbTribeMemberActivity.class, intent).setup();
            TbTribeMemberActivity page = controller.get();
            // In pick mode the page stays open.
            assertFalse(page.isFinishing());
            ListView list = page.findViewById(R.id.listview);
            // Only one row shows: the signed-in user is left out of the pick list.
            assertTrue(LocalGateway.await(() -> list.getCount() - list.getHeaderViewsCount() == 1));
            int row = list.getHeaderViewsCount();
            assertEquals("Bud", ((ContactInGroup) list.getItemAtPosition(row)).getGroupUserName());
            TextView confirm = page.findViewById(R.id.confirm);
            // Confirm stays off until a member is picked.
            assertFalse(confirm.isEnabled());

            // Clicks the first row after the headers, using the row index as both position and id.
            list.performItemClick(list.getChildAt(row), row, row);
            assertTrue(confirm.isEnabled());
            // The selected-count label shows one pick.
            assertEquals(String.format(page.getString(R.string.taobao_selected_member_count), 1), ((TextView) page.findViewById(R.id.selected_count)).getText().toString());
            confirm.performClick();
            // Confirm finishes the page with RESULT_OK.
            assertTrue(page.isFinishing());
            assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
            // The atMemberMap extra holds a List of YWTribeMember, one for each pick.
            @SuppressWarnings("unchecked")
            List<YWTribeMember> picked = (List<YWTribeMember>) Shadows.shadowOf(page).getResultIntent().getSerializableExtra("atMemberMap");
            assertEquals(1, picked.size());
            // The only pick is the guest, and it carries its tribe name as tribe nick.
            assertEquals("Bud", picked.get(0).getTribeNick());
        }
    }
}
