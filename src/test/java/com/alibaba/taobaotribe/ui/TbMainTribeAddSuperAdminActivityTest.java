/*
 * Opens the super-admin picker with the intent that getStartIntent builds, for the signed-in owner
 * of a stored tribe. It checks the title bar's labels and finds the candidate list empty, since
 * this setup gives the user no sub-accounts. It then checks that cancel finishes the page. close()
 * destroys the page and resets the fixture.
 */
package com.alibaba.taobaotribe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.taobaotribe.TribeFixture;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.wireless.amp.im.api.enu.GroupUserIdentity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** Choosing the tribe's new super admins, opened from the tribe settings' add tile: the picker of the user's sub-accounts and its cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TbMainTribeAddSuperAdminActivityTest {
    /**
     * Set once the picker is built, so close() can end its lifecycle.
     */
    private ActivityController<TbMainTribeAddSuperAdminActivity> controller;

    @After
    public void close() {
        if (controller != null) {
            // Paused and stopped first because setup() left the page resumed.
            controller.pause().stop().destroy();
        }
        TribeFixture.reset();
    }

    @Test
    public void showsThePickerWithNoSubAccountAndCancelCloses() {
        TribeFixture.storeTribe("TeaLovers", null, null, TribeFixture.AMP_ID);
        // The login contact is built in place with owner identity; no member record is stored.
        ContactInGroup me = new ContactInGroup();
        me.setUserId(TribeFixture.AMP_ID);
        me.setIdentity(GroupUserIdentity.owner.code());
        // Arguments: user, ccode, login contact, tribe name, the current members' nicks, and the
        // group id string that the member screen's add tile also sends as group_id.
        controller = Robolectric.buildActivity(TbMainTribeAddSuperAdminActivity.class,
                TbMainTribeAddSuperAdminActivity.getStartIntent(RuntimeEnvironment.getApplication(), TribeFixture.user(),
                        TribeFixture.CCODE, me, "TeaLovers", new ArrayList<>(Arrays.asList(TribeFixture.NICK)), "13001001"))
                .setup();
        TbMainTribeAddSuperAdminActivity page = controller.get();
        assertFalse(page.isFinishing());
        assertNotNull(TribeFixture.find(page.findViewById(R.id.cotitle), page.getString(R.string.share_choose_users)));
        assertNotNull(TribeFixture.find(page.findViewById(R.id.cotitle), page.getString(R.string.aliyw_common_done)));
        // With no sub-accounts the adapter has no rows at all.
        assertEquals(0, ((ListView) page.findViewById(R.id.select_contact_list)).getAdapter().getCount());

        TextView cancel = TribeFixture.find(page.findViewById(R.id.cotitle), page.getString(R.string.cancel));
        // Cancel finishes the page without any pick.
        cancel.performClick();
        assertTrue(page.isFinishing());
    }
}
