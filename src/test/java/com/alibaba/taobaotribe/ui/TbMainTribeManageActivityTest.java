package com.alibaba.taobaotribe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.YWAPIUtil;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.taobaotribe.TbYWExtraActivity;
import com.alibaba.taobaotribe.TribeFixture;
import com.taobao.wireless.amp.im.api.enu.GroupUserIdentity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A tribe's settings, opened from the tribe list: the stored tribe's name, the user's nick, the join auto-reply, quit for a member and disband for the owner; a user no longer in the tribe is sent away. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TbMainTribeManageActivityTest {
    private ActivityController<TbMainTribeManageActivity> controller;

    @After
    public void close() {
        if (controller != null) {
            controller.destroy();
        }
        TribeFixture.reset();
    }

    private TbMainTribeManageActivity open() {
        // The tribe list's rows open it with the user context of the list's IM kit.
        UserContext user = TribeFixture.user();
        Intent intent = TbYWExtraActivity.getTbMainTribeManageActivity(
                YWAPIUtil.safeGetIMKitInstance(user.getShortUserId(), user.getAppkey()).getUserContext(), TribeFixture.CCODE);
        controller = Robolectric.buildActivity(TbMainTribeManageActivity.class, intent).create();
        return controller.get();
    }

    @Test
    public void showsTheStoredTribeForAMember() {
        TribeFixture.storeTribe("TeaLovers", "Tasting on Friday", "Welcome", TribeFixture.AMP_ID, 13002L);
        TbMainTribeManageActivity page = open();
        assertNotNull(TribeFixture.find(page.findViewById(R.id.cotitle), page.getString(R.string.tribe_settings)));
        assertNotNull(TribeFixture.find(page.findViewById(R.id.tribe_name_menu_item), "TeaLovers"));
        assertNotNull(TribeFixture.find(page.findViewById(R.id.tribe_nick_menu_item), TribeFixture.NICK));
        assertNotNull(TribeFixture.find(page.findViewById(R.id.join_tribe_auto_reply_menu_item), "Welcome"));
        assertEquals(page.getString(R.string.aliyw_tribe_quite_tribe), ((TextView) page.findViewById(R.id.quite_tribe)).getText().toString());
    }

    @Test
    public void offersTheOwnerToDisbandTheTribe() throws Exception {
        TribeFixture.storeTribe("TeaLovers", null, null, TribeFixture.AMP_ID, 13002L);
        TribeFixture.storeMember(TribeFixture.AMP_ID, TribeFixture.NICK, GroupUserIdentity.owner);
        TbMainTribeManageActivity page = open();
        TextView quit = page.findViewById(R.id.quite_tribe);
        assertTrue(LocalGateway.await(() -> page.getString(R.string.aliyw_tribe_disband_tribe).equals(quit.getText().toString())));
    }

    @Test
    public void sendsAwayAUserNoLongerInTheTribe() {
        TribeFixture.storeTribe("TeaLovers", null, null, 13002L);
        TbMainTribeManageActivity page = open();
        assertTrue(page.isFinishing());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.aliyw_tribe_not_in_tribe), ShadowToast.getTextOfLatestToast());
    }
}
