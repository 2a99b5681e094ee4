/*
 * Opens the plug-in message settings page with Robolectric and checks it from the outside, without
 * any server answer. One test passes a plug-in id and a list name and reads the page while its
 * settings are still loading, then presses Back. The other opens the page with no extras and
 * checks that it refuses and closes.
 */
package com.alibaba.icbu.app.seller.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A plug-in's message switches, opened with the plug-in's id and list name: titled with the name while its settings load; without an id it closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MessageSettingActivityTest {

    @Test
    public void titledWithTheListNameWhileTheSettingsLoadAndBackCloses() {
        // The page reads its plug-in id from the MESSAGE_ID constant and its title from the
        // "_list_name" extra, so both go on the intent before the activity is built.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageSettingActivity.class)
                .putExtra(MessageSettingActivity.MESSAGE_ID, "p4p")
                .putExtra("_list_name", "Keyword ads");
        // setup() runs the whole start of the lifecycle, so the title and the page name are
        // already set when the asserts run.
        MessageSettingActivity page = Robolectric.buildActivity(MessageSettingActivity.class, intent).setup().get();
        assertEquals("Keyword ads", page.getSupportActionBar().getTitle().toString());
        assertEquals("p4p_message_setting", page.getPageInfo().getPageName());
        // No settings answer has arrived, so only the progress bar shows; the settings area and
        // the network error area both stay hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.grogress_bar).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.message_setting_zone).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.network_error_zone).getVisibility());
        assertFalse(page.isFinishing());

        // Back is handled and returns true, and the page finishes itself instead of leaving that
        // to the default handling.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutAPluginIdSaysSoAndCloses() {
        // Only create() is run, because the page finishes at once when the id is missing and no
        // later lifecycle step is needed.
        MessageSettingActivity page = Robolectric.buildActivity(MessageSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageSettingActivity.class)).create().get();
        assertEquals("No settings for this app.", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
