/*
 * Changes an account's chat notice mode through WWSettingsManager, then asks a new WWChattingHint
 * for the hint info of a chat event for that account and checks whether it would ring and vibrate.
 * updateWWNoticeMode takes sound and vibrate as Booleans, where null leaves that part as stored,
 * as the assertions below show, and each hint is built after its update so that it reads the
 * current setting.
 */
package com.taobao.daldafen.module.im.hint;

import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.icbu.alisupplier.api.hint.HintEvent;
import com.alibaba.icbu.alisupplier.api.hint.IHint;
import com.alibaba.icbu.alisupplier.bizbase.base.domain.WWSettings;
import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtil;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.qianniu.module.im.biz.WWSettingsManager;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ring-and-vibrate hint of a new single-chat message (registered by the IM bundle): it follows the account's chat notice mode. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WWChattingHintTest {

    /**
     * The long nick of the account that the first test changes and restore resets.
     */
    private static final String LONG_NICK = "cntaobaot7bhint";

    private Object savedKey;

    /** The security store, a stand-in here, knows no database key: one is put in DBPwdUtil's cache. */
    @Before
    public void databaseKey() throws Exception {
        // The value that set returns is kept and set back in restore.
        savedKey = DBPwdUtilKey.set("t7b-key");
    }

    @After
    public void restore() throws Exception {
        // back to sound and vibrate
        new WWSettingsManager().updateWWNoticeMode(LONG_NICK, true, true);
        DBPwdUtilKey.set(savedKey);
    }


    /**
     * Builds a chat event for the account, with the same nick in the aid extra, and returns the
     * hint info that a fresh WWChattingHint computes for it.
     */
    private static IHint.NonUIHint.HintInfo hintFor(String longNick) {
        Bundle param = new Bundle();
        param.putString("aid", longNick);
        return new WWChattingHint().getHintInfo(new HintEvent(longNick, 8, 128, param));
    }

    @Test
    public void soundOffLeavesVibrationAndBothOffIsSilent() {
        WWSettingsManager settings = new WWSettingsManager();
        // Starts from both sound and vibrate on, whatever an earlier run left.
        settings.updateWWNoticeMode(LONG_NICK, true, true);
        IHint.NonUIHint.HintInfo both = hintFor(LONG_NICK);
        assertTrue(both.needRing);
        assertTrue(both.needVibrate);

        // Sound off with vibrate left as stored leaves only vibration.
        settings.updateWWNoticeMode(LONG_NICK, false, null);
        IHint.NonUIHint.HintInfo vibrateOnly = hintFor(LONG_NICK);
        assertFalse(vibrateOnly.needRing);
        assertTrue(vibrateOnly.needVibrate);

        // Vibrate off with sound left off makes the hint silent.
        settings.updateWWNoticeMode(LONG_NICK, null, false);
        IHint.NonUIHint.HintInfo silent = hintFor(LONG_NICK);
        assertFalse(silent.needRing);
        assertFalse(silent.needVibrate);
    }

    @Test
    public void soundOnForAStoredSilentChatLeavesVibrationOff() {
        WWSettingsManager settings = new WWSettingsManager();
        WWSettings silent = new WWSettings();
        silent.setLongNick("cntaobaot7bsilent");
        // The row for a second account is stored directly with notice mode 3, and this test starts
        // from that stored state.
        silent.setNoticeMode(3);
        settings.insertWWSettings(silent);

        // Only sound is turned on; vibration keeps what the stored row had, so the hint rings
        // without vibrating.
        settings.updateWWNoticeMode("cntaobaot7bsilent", true, null);
        IHint.NonUIHint.HintInfo soundOnly = hintFor("cntaobaot7bsilent");
        assertTrue(soundOnly.needRing);
        assertFalse(soundOnly.needVibrate);
    }
}
