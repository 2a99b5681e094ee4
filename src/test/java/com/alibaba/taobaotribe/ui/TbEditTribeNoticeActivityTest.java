/*
 * Drives the tribe notice edit screen, which serves both the notice and the join auto-reply,
 * chosen by the tribe_op extra. Tests store a tribe with a notice and an auto-reply, open the page
 * with open() and check the field's starting text. They then save through the title bar while a
 * LocalGateway plays the server. A gateway with nothing registered makes the update fail, so the
 * refusal case expects one toast and an unchanged store. The accepting case expects the page to
 * finish with the new text. close() destroys the page and resets the fixture after each test.
 */
package com.alibaba.taobaotribe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.tribeinfo.ui.EditComponent;
import com.alibaba.taobaotribe.TribeFixture;
import com.taobao.tao.amp.AmpManager;
import com.taobao.wireless.amp.im.api.model.GroupInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Editing a tribe's notice or its join auto-reply, opened from the tribe settings: what it shows, a notice the server refuses, a join auto-reply it accepts, and another user's tribe it does not open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TbEditTribeNoticeActivityTest {
    /**
     * Set by open() so close() can end the page's lifecycle.
     */
    private ActivityController<TbEditTribeNoticeActivity> controller;

    @After
    public void close() {
        if (controller != null) {
            // Paused and stopped first because setup() left the page resumed.
            controller.pause().stop().destroy();
        }
        TribeFixture.reset();
    }

    /** The intent the tribe settings screen sends for its notice and auto-reply rows. */
    private TbEditTribeNoticeActivity open(String op) {
        // Unlike the info screen, this screen gets no login contact and no manage type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TbEditTribeNoticeActivity.class)
                .putExtra("user_context", TribeFixture.user())
                .putExtra("group_ccode", TribeFixture.CCODE)
                .putExtra("tribe_op", op);
        // After setup() the field already shows the stored text chosen by the op.
        controller = Robolectric.buildActivity(TbEditTribeNoticeActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void showsTheNoticeAndKeepsItWhenTheServerRefusesTheNewOne() throws Exception {
        // The arguments are name, notice, auto-reply, then the signed-in user as the only member.
        TribeFixture.storeTribe("TeaLovers", "Tasting on Friday", "Welcome", TribeFixture.AMP_ID);
        try (LocalGateway gw = new LocalGateway()) {
            TbEditTribeNoticeActivity page = open("edit_tribe_notice");
            assertNotNull(TribeFixture.find(page.findViewById(R.id.cotitle), page.getString(R.string.taobao_tribe_edit_notice)));
            EditComponent edit = page.findViewById(R.id.tribe_info_edit_component);
            assertEquals("Tasting on Friday", edit.getText());
            TextView save = TribeFixture.find(page.findViewById(R.id.cotitle), page.getString(R.string.settings_save));
            // Save stays off while the field equals the stored notice.
            assertFalse(save.isEnabled());

            edit.setText("Tasting on Saturday");
            assertTrue(save.isEnabled());
            // No answer is registered, so the update fails and exactly one toast shows.
            save.performClick();
            assertTrue(LocalGateway.await(() -> ShadowToast.shownToastCount() == 1));
            // The failed save leaves the page open, sets no result and keeps the old notice in the
            // store.
            assertFalse(page.isFinishing());
            assertNull(Shadows.shadowOf(page).getResultIntent());
            assertEquals("Tasting on Friday", TribeFixture.amp().getGroupService().getGroup(TribeFixture.CCODE).getNotice());
        }
    }

    @Test
    public void showsTheJoinAutoReplyKeptInTheTribe() {
        TribeFixture.storeTribe("TeaLovers", "Tasting on Friday", "Welcome", TribeFixture.AMP_ID);
        // With this op the same screen edits the stored auto-reply instead of the notice.
        TbEditTribeNoticeActivity page = open("edit_join_tribe_auto_reply");
        assertNotNull(TribeFixture.find(page.findViewById(R.id.cotitle), page.getString(R.string.taobao_tribe_edit_join_auto_reply)));
        assertEquals("Welcome", ((EditComponent) page.findViewById(R.id.tribe_info_edit_component)).getText());
    }

    @Test
    public void closesForATribeStoredOnlyForAnotherUser() {
        // Same ccode as the fixture's tribe, but 13009 is its only member.
        GroupInfo other = new GroupInfo();
        other.setCcode(TribeFixture.CCODE);
        other.setName("TeaLovers");
        other.setDynamicName("TeaLovers");
        other.setUserIdList(Arrays.asList(13009L));
        TribeFixture.amp(); // the user's IM core sets the AMP SDK up
        // Stored only in the AMP store for user "13009", so the signed-in user's store has no
        // tribe with this ccode.
        AmpManager.getInstance("13009").getGroupService().syncGroupInfo(other, null);
        // The page finishes instead of showing a tribe from another user's store.
        assertTrue(open("edit_tribe_notice").isFinishing());
    }


    @Test
    public void aJoinAutoReplyTheServerAcceptsIsStoredAndHandedBack() throws Exception {
        TribeFixture.storeTribe("TeaLovers", "Tasting on Friday", "Welcome", TribeFixture.AMP_ID);
        // Only the group update API is answered with success.
        try (LocalGateway gw = new LocalGateway().answer("mtop.taobao.amp.im.group.updateGroup", "{\"result\":true}")) {
            TbEditTribeNoticeActivity page = open("edit_join_tribe_auto_reply");
            ((EditComponent) page.findViewById(R.id.tribe_info_edit_component)).setText("Welcome aboard");
            TribeFixture.find(page.findViewById(R.id.cotitle), page.getString(R.string.settings_save)).performClick();
            // The page finishes once the asynchronous reply arrives.
            assertTrue(LocalGateway.await(page::isFinishing));
            assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
            // The result extra is keyed by the op name.
            assertEquals("Welcome aboard", Shadows.shadowOf(page).getResultIntent().getStringExtra("edit_join_tribe_auto_reply"));
            // The auto-reply is saved in the group's ext map under group_auto_reply, not in a
            // field of its own.
            assertEquals("Welcome aboard", TribeFixture.amp().getGroupService().getGroup(TribeFixture.CCODE).getExt().get("group_auto_reply"));
            // The notice is untouched, so saving the auto-reply changes only that entry.
            assertEquals("Tasting on Friday", TribeFixture.amp().getGroupService().getGroup(TribeFixture.CCODE).getNotice());
        }
    }
}
