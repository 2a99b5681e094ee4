/*
 * Verifies that PlatformPluginSettingActivity.start launches with FLAG_ACTIVITY_NEW_TASK and that
 * the page built from that intent shows the platform plugin title. Each tap is checked by popping
 * the next started intent from the page's shadow. The search tap and the title bar settings icon
 * are therefore asserted in the order they were clicked.
 */
package com.taobao.daldafen.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.daldafen.workbench.business.setting.DefaultPluginSettingActivity;
import com.taobao.qui.component.titlebar.TitleBarViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The platform plugin settings, opened through start: its search header and settings action open their screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PlatformPluginSettingActivityTest {

    @Test
    public void theSearchHeaderOpensPluginSearchAndTheSettingsActionTheDefaults() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PlatformPluginSettingActivity.start(caller);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        // The flag is tested by bitmask, so any other flags set on the intent do not affect the
        // check.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        PlatformPluginSettingActivity page = Robolectric.buildActivity(PlatformPluginSettingActivity.class, intent).setup().get();
        // The title is looked up as a text view inside the page's title bar, and a missing one
        // gives null.
        assertNotNull(TitleBarViews.withText(page.titleBar, page.getString(R.string.platform_plugin_setting)));

        page.searchView.performClick();
        assertEquals(SearchPluginActivity.class.getName(), Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // The settings action is found in the title bar by its drawable resource rather than by
        // text, and is clicked directly.
        TitleBarViews.withDrawable(page.titleBar, R.drawable.ic_app_plugin_setting_title_bar_setup).performClick();
        assertEquals(DefaultPluginSettingActivity.class.getName(), Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
