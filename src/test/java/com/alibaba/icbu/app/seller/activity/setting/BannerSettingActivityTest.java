/*
 * Checks that the banner page shows the stored open_banner flag once it is built, and that a tap
 * on its row flips the checked state. The flag is written through the global setting manager
 * before the activity is created. It is reset to false after each test so that a true value in the
 * shared store does not carry over into other tests.
 */
package com.alibaba.icbu.app.seller.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckedTextView;

import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The banner setting, opened as the settings page opens it: the stored switch is shown and a tap turns it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class BannerSettingActivityTest {

    @After
    public void reset() {
        Global.getSettingMgr().saveSettingBoolean("open_banner", false);
    }

    @Test
    public void showsTheStoredSwitchAndATapTurnsIt() {
        // This is written before buildActivity because the test expects the row's state to be read
        // from the store during setup.
        Global.getSettingMgr().saveSettingBoolean("open_banner", true);
        Intent sent = new Intent(RuntimeEnvironment.getApplication(), BannerSettingActivity.class);

        BannerSettingActivity page = Robolectric.buildActivity(BannerSettingActivity.class, sent).setup().get();
        CheckedTextView banner = page.findViewById(R.id.banner_setting);
        assertTrue(banner.isChecked());
        assertEquals(page.getString(R.string.banner_setting_title), page.getSupportActionBar().getTitle().toString());

        // The row starts checked, so one click must leave it unchecked.
        banner.performClick();
        assertFalse(banner.isChecked());
    }
}
