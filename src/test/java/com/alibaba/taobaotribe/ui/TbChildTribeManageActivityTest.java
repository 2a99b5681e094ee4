/*
 * Stores a tribe in the AMP store through TribeFixture, then opens TbChildTribeManageActivity with
 * the intent TbYWExtraActivity builds for the fixture's ccode. It checks that the settings title,
 * the tribe name, the user's nick, the auto-reply text and the quit label are all shown. The
 * activity is only created. The @After method destroys it and resets the fixture, so the IM core
 * and the AMP store do not carry into the next test.
 */
package com.alibaba.taobaotribe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.YWAPIUtil;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.taobaotribe.TbYWExtraActivity;
import com.alibaba.taobaotribe.TribeFixture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A child tribe's settings, opened from the tribe list's child row: the settings of the stored tribe. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TbChildTribeManageActivityTest {
    /**
     * Null until open runs, which is why close checks it.
     */
    private ActivityController<TbChildTribeManageActivity> controller;

    @After
    public void close() {
        if (controller != null) {
            controller.destroy();
        }
        // The fixture is reset whether or not a page was opened, since the test stores a tribe
        // before opening.
        TribeFixture.reset();
    }

    private TbChildTribeManageActivity open() {
        // The tribe list's rows open it with the user context of the list's IM kit.
        UserContext user = TribeFixture.user();
        // The kit found here is the one TribeFixture.user() just created for this short user id
        // and app key.
        Intent intent = TbYWExtraActivity.getTbChildTribeManageActivity(
                YWAPIUtil.safeGetIMKitInstance(user.getShortUserId(), user.getAppkey()).getUserContext(), TribeFixture.CCODE);
        // Only onCreate runs; the views checked below are filled in during creation.
        controller = Robolectric.buildActivity(TbChildTribeManageActivity.class, intent).create();
        return controller.get();
    }

    @Test
    public void showsTheSettingsOfTheStoredTribe() {
        // The tribe is stored before the page opens, so the page reads it when it is created; the
        // signed-in user is one of its two members.
        TribeFixture.storeTribe("TeaLovers", "Tasting on Friday", "Welcome", TribeFixture.AMP_ID, 13002L);
        TbChildTribeManageActivity page = open();
        // find searches each item's view tree for a TextView whose text equals the given string
        // exactly, so a partial match does not count.
        assertNotNull(TribeFixture.find(page.findViewById(R.id.cotitle), page.getString(R.string.tribe_settings)));
        assertNotNull(TribeFixture.find(page.findViewById(R.id.tribe_name_menu_item), "TeaLovers"));
        // The nick row shows the signed-in user's nick, not a tribe-specific name.
        assertNotNull(TribeFixture.find(page.findViewById(R.id.tribe_nick_menu_item), TribeFixture.NICK));
        assertNotNull(TribeFixture.find(page.findViewById(R.id.join_tribe_auto_reply_menu_item), "Welcome"));
        assertEquals(page.getString(R.string.aliyw_tribe_quite_tribe), ((TextView) page.findViewById(R.id.quite_tribe)).getText().toString());
    }
}
