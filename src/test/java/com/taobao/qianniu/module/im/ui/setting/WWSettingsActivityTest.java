/*
 * Stores the enter-mode flag as off, builds the settings screen, and reads its view fields
 * directly: the label shows the off text and the switch is off. A click on the enter-mode row must
 * flip the label, the switch and the stored flag together. A click on the common-words row must
 * start the quick-phrase settings.
 */
package com.taobao.qianniu.module.im.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.module.im.ui.quickphrase.WWQuickPhraseSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The chat settings ("ww_setting"): the enter-to-send row shows and flips its stored switch; phrases open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WWSettingsActivityTest {

    @Test
    public void enterModeShowsAndFlipsTheStoredSettingAndPhrasesOpenTheirSettings() {
        // The flag is set before building, so the screen starts from a known off state whatever
        // earlier runs left.
        PriviVel.global().putBoolean("ww_enter_mode_key", false);
        WWSettingsActivity page = Robolectric.buildActivity(WWSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WWSettingsActivity.class)).setup().get();
        assertEquals(page.getString(R.string.ww_reply_off), page.wwEnterModeTxt.getText().toString());
        assertFalse(page.wwEnterModeSwitch.getSwitchStatus());

        // One click must update all three: label text, switch state and stored flag.
        page.wwChatEnterModeLayout.performClick();
        assertEquals(page.getString(R.string.ww_reply_on), page.wwEnterModeTxt.getText().toString());
        assertTrue(page.wwEnterModeSwitch.getSwitchStatus());
        // With default false, this passes only if true was actually written.
        assertTrue(PriviVel.global().getBoolean("ww_enter_mode_key", false));

        page.wwEditCommonsWordLayout.performClick();
        assertEquals(WWQuickPhraseSettingActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
