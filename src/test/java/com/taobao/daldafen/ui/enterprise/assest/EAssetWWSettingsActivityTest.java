/*
 * Checks that the alert settings screen reflects a stored notice mode delivered on the default
 * EventBus. The test stores an account in the AccountManager singleton and opens the screen
 * through the same account jump helper the attention settings use. It then posts a
 * ReadLocalWWDataEvent for that account's user id and drains the main looper before reading the
 * switches. signOut runs after each test so the stored account does not stay in the singleton for
 * other tests.
 */
package com.taobao.daldafen.ui.enterprise.assest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.icbu.alisupplier.api.im.ReadLocalWWDataEvent;
import com.alibaba.icbu.alisupplier.api.im.WWSettingsEntity;
import de.greenrobot.event.EventBus;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.controller.common.EShopUtils;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qui.component.menuitem.CoMenuSwitchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The enterprise chat alert settings, opened for an account as the attention settings do: the stored notice mode sets the sound and vibration switches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class EAssetWWSettingsActivityTest {

    /**
     * This long nick is shared by the account setup and the logout in signOut. Both must use the
     * same value for the cleanup to remove what the test added.
     */
    private static final String LONG_NICK = "cnalichnwwbob";

    @After
    public void signOut() {
        AccountManager.getInstance().logout(LONG_NICK);
    }

    @Test
    public void theStoredSoundOnlyModeTurnsOnSoundAndOffVibration() {
        Account account = new Account();
        // User id 7300 must match read.userId below, since that id ties the event to this account.
        account.setUserId(7300L);
        account.setNick("wwbob");
        account.setLongNick(LONG_NICK);
        AccountManager.getInstance().addAccount(account);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // jumpActivityForAccount only starts the activity on the caller. The shadow hands back
        // that intent, and building the page from it gives the page the account extras.
        EShopUtils.jumpActivityForAccount(caller, EAssetWWSettingsActivity.class, LONG_NICK, null);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        EAssetWWSettingsActivity page = Robolectric.buildActivity(EAssetWWSettingsActivity.class, intent).setup().get();

        ReadLocalWWDataEvent read = new ReadLocalWWDataEvent();
        read.userId = 7300L;
        read.mWWSettings = new WWSettingsEntity();
        // Notice mode 1 is the value that the assertions below pair with sound on and vibration
        // off.
        read.mWWSettings.setNoticeMode(1);
        EventBus.getDefault().post(read);
        // Idling lets any main-thread delivery of the event run before the switches are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CoMenuSwitchView) page.findViewById(R.id.ww_sound_switch)).isChecked());
        assertFalse(((CoMenuSwitchView) page.findViewById(R.id.ww_shake_switch)).isChecked());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ww_p2p_sound_choise_panel).getVisibility());
    }
}
