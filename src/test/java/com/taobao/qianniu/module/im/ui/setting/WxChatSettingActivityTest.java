/*
 * Builds the chat message settings from a plain intent and calls its item-click handler with
 * settings items made by id, so no list view is needed. Item 104 toggles the stored audio-mode
 * flag, which is checked after each of two clicks. Item 100 must start the quick-phrase settings.
 * Teardown sets the flag back to false.
 */
package com.taobao.qianniu.module.im.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.module.im.ui.quickphrase.WWQuickPhraseSettingActivity;
import com.taobao.qui.component.menuitem.CoMenuItemListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The chat message settings, opened as the chat's settings entry opens it: the audio row flips its stored switch; phrases open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WxChatSettingActivityTest {

    /**
     * The preference key for audio play mode, shared by the test and teardown.
     */
    private static final String AUDIO = "ww_audio_play_mode_key";

    @After
    public void audioOff() {
        // The flag is turned back off so later tests start from the same state.
        PriviVel.global().putBoolean(AUDIO, false);
    }

    @Test
    public void theAudioRowFlipsTheStoredModeAndThePhraseRowOpensThePhraseSettings() {
        // Starting from false means the two clicks go on, then off.
        PriviVel.global().putBoolean(AUDIO, false);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        WxChatSettingActivity page = Robolectric.buildActivity(WxChatSettingActivity.class,
                new Intent(chat, WxChatSettingActivity.class)).setup().get();

        // The handler gets a null parent; only the item's id and the position are supplied.
        page.onItemClick(null, new CoMenuItemListView.SettingsItem().setId(104), 2);
        // Each read uses the default opposite to the expected value, so a missing key fails the
        // check.
        assertTrue(PriviVel.global().getBoolean(AUDIO, false));
        page.onItemClick(null, new CoMenuItemListView.SettingsItem().setId(104), 2);
        assertFalse(PriviVel.global().getBoolean(AUDIO, true));

        // Id 100 at position 0 is the phrase row, which opens the quick-phrase settings.
        page.onItemClick(null, new CoMenuItemListView.SettingsItem().setId(100), 0);
        assertEquals(WWQuickPhraseSettingActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
