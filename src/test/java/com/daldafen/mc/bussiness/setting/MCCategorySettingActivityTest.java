/*
 * Opens MCCategorySettingActivity from the intent its start helper records on a caller and checks
 * the views it fills from an MCCategory. An unsubscribed category without permission shows the
 * permission note and hides the push header. A tap on subscribe then brings up a dialog. A
 * category whose stored settings JSON has an entry without a protocol must still open.
 */
package com.daldafen.mc.bussiness.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.mc.domain.MCCategory;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A message category's settings, opened by start as the subscriptions list does: an unsubscribed one offers subscribing, refused without permission. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MCCategorySettingActivityTest {

    @Test
    public void showsTheUnsubscribedCategoryAndRefusesSubscribingWithoutPermission() {
        MCCategory category = new MCCategory();
        category.setAccountId("cnalichnbob");
        category.setCategoryName("trade_notice");
        category.setChineseName("Trade notices");
        category.setCategoryDesc("Orders and refunds");
        category.setSubed(false);
        // Zero is the no-permission value the page reacts to below.
        category.setHasPermission(0);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MCCategorySettingActivity.start(caller, "cnalichnbob", category, true);
        // The recorded intent carries the category to the page, just as the subscriptions list
        // hands it over.
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        MCCategorySettingActivity page = Robolectric.buildActivity(MCCategorySettingActivity.class, intent).setup().get();

        assertEquals("Trade notices", ((TextView) page.findViewById(R.id.txt_fm_name)).getText().toString());
        assertEquals("Orders and refunds", ((TextView) page.findViewById(R.id.fm_intro_text)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_permission).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.pushhead_layout).getVisibility());
        TextView subscribe = page.findViewById(R.id.btn_mc_subscribe);
        // Compared with the string resource, so the check holds in any language of the strings.
        assertEquals(page.getString(R.string.btn_subscribe_now), subscribe.getText().toString());

        // No dialog may exist before the tap, so the dialog seen afterwards must come from the
        // click.
        assertNull(ShadowDialog.getLatestDialog());
        subscribe.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void opensACategoryWhoseStoredSettingHasNoProtocol() {
        MCCategory category = new MCCategory();
        category.setAccountId("cnalichnbob");
        category.setCategoryName("trade_notice");
        category.setChineseName("Trade notices");
        category.setSubed(false);
        // One settings entry with only a name and no protocol field.
        category.setBizSettingsJson("[{\"name\":\"Sound\"}]");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MCCategorySettingActivity.start(caller, "cnalichnbob", category, true);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        MCCategorySettingActivity page = Robolectric.buildActivity(MCCategorySettingActivity.class, intent).setup().get();

        // Reaching this line means setup did not throw on the incomplete entry, and the title
        // shows as usual.
        assertEquals("Trade notices", ((TextView) page.findViewById(R.id.txt_fm_name)).getText().toString());
    }
}
