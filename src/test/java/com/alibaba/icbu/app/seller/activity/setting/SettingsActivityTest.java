/*
 * Builds the old settings page twice, once before and once after switching on the
 * seller_data_manager config and the NEWVERSION flag, and checks which rows show and where they
 * lead. open builds a fresh activity each time. opens clicks one row and returns the class of the
 * activity that the click started. The reset clears both the config entry and the flag, so other
 * tests see the defaults again.
 */
package com.alibaba.icbu.app.seller.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.datamanager.DataManagerSwitchActivity;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.util.LocalAccessor;
import com.taobao.orange.ConfigCenter;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The old settings page: its rows open their pages, the data manager row shows only when the config offers it, the new-version dot follows the stored flag, and log-out asks first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SettingsActivityTest {

    @After
    public void reset() {
        // Removing the key from the config map, rather than setting it to false, brings the config
        // back to the absent state that the first half of the test expects.
        ConfigCenter.getInstance().getConfigCache().getConfigMap().remove("seller_data_manager");
        LocalAccessor.getInstance().saveBoolean("NEWVERSION", false);
    }

    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup().get();
    }

    /**
     * This reads the next unread started intent, so each call must follow exactly one click; a row
     * that starts nothing leaves no intent, and the call fails.
     */
    private static String opens(SettingsActivity page, int row) {
        page.findViewById(row).performClick();
        return Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theRowsOpenTheirPagesAndTheDataManagerRowNeedsTheConfig() {
        SettingsActivity page = open();
        // With no config entry and no stored flag, both the data manager row and the update dot
        // start hidden.
        assertEquals(View.GONE, page.findViewById(R.id.data_manager).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.check_update_dot).getVisibility());
        assertEquals(AlarmSetActivity.class.getName(), opens(page, R.id.alarm_set));
        assertEquals(PasswordSetActivity.class.getName(), opens(page, R.id.password_set));
        assertEquals(AccountManagerActivity.class.getName(), opens(page, R.id.account_manager));

        // The config is a map of strings, and the page is expected to accept the text "true" in
        // its enabled entry.
        ConfigCenter.getInstance().setConfig("seller_data_manager", Collections.singletonMap("enabled", "true"));
        LocalAccessor.getInstance().saveBoolean("NEWVERSION", true);
        // A second page is needed because the first one was built before the config and the flag
        // were set.
        SettingsActivity offered = open();
        assertEquals(View.VISIBLE, offered.findViewById(R.id.data_manager).getVisibility());
        assertEquals(View.VISIBLE, offered.findViewById(R.id.check_update_dot).getVisibility());
        assertEquals(DataManagerSwitchActivity.class.getName(), opens(offered, R.id.data_manager));
    }

    @Test
    public void logOutAsksFirst() {
        SettingsActivity page = open();
        page.findViewById(R.id.set_logout).performClick();
        // Log-out must show a dialog and start no activity until that dialog is answered.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, Shadows.shadowOf(page).getNextStartedActivity());
    }
}
