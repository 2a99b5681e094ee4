/*
 * Drives the tribe info edit screen in Robolectric with the extras the tribe settings screen
 * sends, in its name mode and its nick mode. Each test stores a tribe through TribeFixture and
 * opens the page with open(). It edits the field with type() and saves with save(), while a
 * LocalGateway plays the server. The gateway answers only the APIs a test registers, and the
 * refusal case relies on an update that gets no answer. After each test close() tears the page
 * down and resets the fixture so the next test starts fresh.
 */
package com.alibaba.taobaotribe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.tribeinfo.ui.EditComponent;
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
import org.robolectric.shadows.ShadowToast;

/** Editing a tribe's name or the user's nick in it, opened from the tribe settings: what it shows, the name rules, a new name the server refuses or accepts, and a new nick it accepts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TbEditTribeInfoActivityTest {
    /**
     * Set by open(); close() uses it to take the page through the rest of its lifecycle.
     */
    private ActivityController<TbEditTribeInfoActivity> controller;

    @After
    public void close() {
        // Null only if a test failed before open() assigned it.
        if (controller != null) {
            // setup() left the page resumed, so it is paused and stopped before it is destroyed,
            // in the normal order.
            controller.pause().stop().destroy();
        }
        // Runs after the page is gone, so the next test's storeTribe starts from the fixture's
        // reset state.
        TribeFixture.reset();
    }

    /** The intent the tribe settings screen sends for its name and nick rows. */
    private TbEditTribeInfoActivity open(String op, ContactInGroup login) {
        // The op extra picks the mode ("edit_tribe_name" or "edit_my_nick"). The login extra is
        // the user's member record, which the name tests leave null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TbEditTribeInfoActivity.class)
                .putExtra("user_context", TribeFixture.user())
                .putExtra("group_ccode", TribeFixture.CCODE)
                .putExtra("group_login_contact", login)
                .putExtra("tribe_op", op)
                .putExtra("tribe_manage_type", "main_tribe");
        // setup() runs create, start and resume, so the page has read its extras and filled its
        // field before open returns.
        controller = Robolectric.buildActivity(TbEditTribeInfoActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Setting the field's text directly is enough to switch save on or off, as the first test
     * shows.
     */
    private static void type(TbEditTribeInfoActivity page, String text) {
        ((EditComponent) page.findViewById(R.id.tribe_info_edit_component)).setText(text);
    }

    private static void save(TbEditTribeInfoActivity page) {
        // Save is a TextView in the title bar, found by its label.
        TextView save = TribeFixture.find(page.findViewById(R.id.cotitle), page.getString(R.string.settings_save));
        // Checks that the page sees the text as changed before clicking, so a test cannot save the
        // stored value by mistake.
        assertTrue(save.isEnabled());
        save.performClick();
        // Runs work posted to the main thread so that any rule-check toast is shown before the
        // caller reads it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheTribeNameToEditWithSaveOffUntilItChanges() {
        // The arguments are name, notice and auto-reply, then the member ids. Here the only member
        // is the signed-in user.
        TribeFixture.storeTribe("TeaLovers", null, null, TribeFixture.AMP_ID);
        TbEditTribeInfoActivity page = open("edit_tribe_name", null);
        assertNotNull(TribeFixture.find(page.findViewById(R.id.cotitle), page.getString(R.string.aliyw_tribe_edit_tribe_name)));
        assertEquals("TeaLovers", ((EditComponent) page.findViewById(R.id.tribe_info_edit_component)).getText());
        TextView save = TribeFixture.find(page.findViewById(R.id.cotitle), page.getString(R.string.settings_save));
        // Save starts off because the field still holds the stored name.
        assertFalse(save.isEnabled());
        type(page, "Oolong");
        assertTrue(save.isEnabled());
        // Typing the stored name back switches save off again, so the page compares with the
        // stored name rather than just noticing any edit.
        type(page, "TeaLovers");
        assertFalse(save.isEnabled());
    }

    @Test
    public void aNameAgainstTheRulesSendsNothingAndARefusedOneKeepsTheOldName() throws Exception {
        TribeFixture.storeTribe("TeaLovers", null, null, TribeFixture.AMP_ID);
        try (LocalGateway gw = new LocalGateway()) {
            TbEditTribeInfoActivity page = open("edit_tribe_name", null);
            // "T" is a single character, below the minimum length, so the minimum-count toast
            // shows.
            type(page, "T");
            save(page);
            assertEquals(page.getString(R.string.taobao_minimum_char_count), ShadowToast.getTextOfLatestToast());
            // This name is long enough but still breaks the name rule, which gives the second
            // toast.
            type(page, "Tea Lovers!");
            save(page);
            assertEquals(page.getString(R.string.taobao_tribe_name_rule), ShadowToast.getTextOfLatestToast());
            // Neither rejected name reached the server.
            assertTrue(gw.calls.isEmpty());

            // This name passes both checks and is sent, but the gateway has no answer for the
            // update, so the call fails.
            type(page, "GreenTea");
            save(page);
            // The third toast is the failure notice. It arrives after the asynchronous call, so
            // the test waits for it.
            assertTrue(LocalGateway.await(() -> ShadowToast.shownToastCount() == 3));
            // On failure the page stays open, sets no result and keeps the stored name.
            assertFalse(page.isFinishing());
            assertNull(Shadows.shadowOf(page).getResultIntent());
            assertEquals("TeaLovers", TribeFixture.amp().getGroupService().getGroup(TribeFixture.CCODE).getName());
        }
    }

    @Test
    public void editsTheNickTheUserHasInTheTribe() {
        TribeFixture.storeTribe("TeaLovers", null, null, TribeFixture.AMP_ID);
        // Built in place rather than stored: the field's text comes from this extra's group user
        // name.
        ContactInGroup me = new ContactInGroup();
        me.setUserId(TribeFixture.AMP_ID);
        me.setGroupUserName("Leaf");
        TbEditTribeInfoActivity page = open("edit_my_nick", me);
        assertNotNull(TribeFixture.find(page.findViewById(R.id.cotitle), page.getString(R.string.aliyw_tribe_edit_tribe_my_ncik)));
        assertEquals("Leaf", ((EditComponent) page.findViewById(R.id.tribe_info_edit_component)).getText());
    }

    @Test
    public void closesForATribeNotStoredOnTheDevice() {
        // No tribe is stored, so the ccode finds nothing and the page finishes during setup.
        assertTrue(open("edit_tribe_name", null).isFinishing());
    }


    @Test
    public void aNewNameTheServerAcceptsIsStoredAndHandedBack() throws Exception {
        TribeFixture.storeTribe("TeaLovers", null, null, TribeFixture.AMP_ID);
        // Only the group update API gets a successful reply; every other API stays unanswered.
        try (LocalGateway gw = new LocalGateway().answer("mtop.taobao.amp.im.group.updateGroup", "{\"result\":true}")) {
            TbEditTribeInfoActivity page = open("edit_tribe_name", null);
            type(page, "GreenTea");
            save(page);
            // Finishing is the success signal, reached only after the asynchronous reply.
            assertTrue(LocalGateway.await(page::isFinishing));
            assertEquals(page.getString(R.string.kit_update_tribe_name_success), ShadowToast.getTextOfLatestToast());
            assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
            // The result extra is keyed by the op name, the key the settings screen reads back in
            // its name-result test.
            assertEquals("GreenTea", Shadows.shadowOf(page).getResultIntent().getStringExtra("edit_tribe_name"));
            assertEquals("GreenTea", TribeFixture.amp().getGroupService().getGroup(TribeFixture.CCODE).getName());
            // The first recorded call is the update, and it carries the new name.
            assertTrue(gw.calls.get(0).contains("GreenTea"));
        }
    }

    @Test
    public void aNewNickTheServerAcceptsIsHandedBack() throws Exception {
        TribeFixture.storeTribe("TeaLovers", null, null, TribeFixture.AMP_ID);
        // The stored owner record is the same object that is passed as the login extra.
        ContactInGroup me = TribeFixture.storeMember(TribeFixture.AMP_ID, "Leaf", GroupUserIdentity.owner);
        // A nick change goes through updateGroupUser, not the updateGroup API used for the name.
        try (LocalGateway gw = new LocalGateway().answer("mtop.taobao.amp.im.group.updateGroupUser", "{\"result\":true}")) {
            TbEditTribeInfoActivity page = open("edit_my_nick", me);
            type(page, "Sprout");
            save(page);
            assertTrue(LocalGateway.await(page::isFinishing));
            assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
            assertEquals("Sprout", Shadows.shadowOf(page).getResultIntent().getStringExtra("edit_my_nick"));
            // Recorded calls begin with the API name and a space, so startsWith ties the call to
            // the nick API and not to updateGroup.
            assertTrue(gw.calls.get(0).startsWith("mtop.taobao.amp.im.group.updateGroupUser ") && gw.calls.get(0).contains("Sprout"));
        }
    }
}
