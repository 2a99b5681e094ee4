/*
 * Builds PluginCenterActivity directly with an explicit intent in the test application, where the
 * account is not a site-0 account. The first test expects the title bar to show the mine-plugin
 * text, the group tabs and bottom line to be gone, and the content container to hold
 * PluginMineFragment. It also expects the settings icon to start DefaultPluginSettingActivity. The
 * second test recreates the page and counts PluginMineFragment instances.
 */
package com.daldafen.workbench.business.setting.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.daldafen.workbench.business.setting.DefaultPluginSettingActivity;
import com.daldafen.workbench.business.setting.plugin.mine.PluginMineFragment;
import com.taobao.qui.component.titlebar.TitleBarViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The plugin center ("plugin_center"): an account outside site 0 sees only its own plugins, without tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PluginCenterActivityTest {

    @Test
    public void withoutASiteZeroAccountOnlyMinePluginsShowAndTheSettingsActionOpensDefaults() {
        PluginCenterActivity page = Robolectric.buildActivity(PluginCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PluginCenterActivity.class)).setup().get();
        View bar = page.findViewById(R.id.actionbar);
        // withText looks up a view in the bar by its text, so a non-null result means the
        // mine-plugin title is shown.
        assertNotNull(TitleBarViews.withText(bar, page.getString(R.string.workbench_plugin_center_mine_plugin)));
        assertEquals(View.GONE, page.findViewById(R.id.plugin_center_group).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.plugin_center_bottom_bar_line).getVisibility());
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.plugin_center_content) instanceof PluginMineFragment);

        // The settings action has no text, so it is found by its drawable resource.
        TitleBarViews.withDrawable(bar, R.drawable.ic_workbench_plugin_center_set).performClick();
        assertEquals(DefaultPluginSettingActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecreatedPageShowsItsPluginsOnce() {
        ActivityController<PluginCenterActivity> controller = Robolectric.buildActivity(PluginCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PluginCenterActivity.class)).setup();
        // recreate destroys the page and creates it again from saved state, and the fragment
        // manager restores the fragments it held. Adding another fragment on create would
        // therefore leave two.
        controller.recreate();
        // All fragments are counted instead of using findFragmentById, because that lookup would
        // return just one even if duplicates shared the container.
        int mine = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PluginMineFragment) {
                mine++;
            }
        }
        assertEquals(1, mine);
    }
}
