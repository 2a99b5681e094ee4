/*
 * Creates the IM main page and checks four things: the label of its third tab, that the tab host
 * follows a radio button click, and that the unread badge and the current tab are driven by local
 * broadcasts. The broadcasts are sent synchronously, so each receiver has run before the next
 * assertion.
 */
package com.alibaba.icbu.openatm.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.openatm.StringIds;
import com.alibaba.icbu.openatm.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The IM main page: four labelled tabs, the unread badge and the tab switch that the IM broadcasts drive. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AtmMainActivityTest {

    @Test
    public void tabsFollowTheirButtonsAndTheBroadcastsSetTheBadgeAndTheTab() {
        // Only create() is called, not setup(). The page is never started or resumed, which shows
        // that the tabs and receivers are in place after onCreate alone.
        ActivityController<AtmMainActivity> controller = Robolectric.buildActivity(AtmMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AtmMainActivity.class)).create();
        AtmMainActivity page = controller.get();
        try {
            RadioGroup radios = page.findViewById(ViewIds.main_radio);
            // Child index 2 of the radio group is the third tab, which carries the tribe label.
            assertEquals(page.getString(StringIds.atm_tab_tribe), ((RadioButton) radios.getChildAt(2)).getText().toString());
            TextView badge = page.findViewById(ViewIds.badge);
            assertEquals(View.GONE, badge.getVisibility());

            radios.getChildAt(2).performClick();
            // Tab tags follow the pattern "Atm" plus the index, so the third button selects
            // "Atm2".
            assertEquals("Atm2", page.getTabHost().getCurrentTabTag());

            LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(page);
            // A count of 120 exceeds the two-digit display, so the badge shows "99+".
            broadcasts.sendBroadcastSync(new Intent("update_message_count").putExtra("count", 120));
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertEquals("99+", badge.getText().toString());
            // The same action with no count extra hides the badge again.
            broadcasts.sendBroadcastSync(new Intent("update_message_count"));
            assertEquals(View.GONE, badge.getVisibility());

            broadcasts.sendBroadcastSync(new Intent("switch_to_conversation_tab"));
            // The conversation tab is index 0, and its radio button is checked along with the tab
            // switch.
            assertEquals(0, page.getTabHost().getCurrentTab());
            assertTrue(((RadioButton) radios.getChildAt(0)).isChecked());
        } finally {
            // Destroying in finally runs the page's teardown even when an assertion fails partway
            // through.
            controller.destroy();
        }
    }
}
