/*
 * Fetches the hint service from the service manager and checks how buildNfTitle composes a
 * notification title from a string resource and an account name, switching the multi-account flag
 * in the global preferences between calls.
 */
package com.taobao.daldafen.hint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The hint service (registered by the bundle): a notification title names the account only while several accounts are signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class HintServiceTest {

    @After
    public void oneAccount() {
        PriviVel.global().edit().remove("mul_acc").commit();
    }

    @Test
    public void theTitleNamesTheAccountOnlyWithSeveralAccounts() {
        IHintService hints = ServiceManager.getInstance().getService(IHintService.class);
        assertTrue(hints instanceof HintService);
        Context context = AppContext.getInstance().getContext();
        String plain = context.getString(R.string.setting_im_notice);
        // With the flag false, the title is the resource text alone, even though an account name
        // is passed.
        PriviVel.global().edit().putBoolean("mul_acc", false).commit();
        assertEquals(plain, hints.buildNfTitle(R.string.setting_im_notice, "ann"));
        PriviVel.global().edit().putBoolean("mul_acc", true).commit();
        // With the flag true, the label formatted from ww_account_with_aliid with "ann" is
        // appended straight after the plain resource text, with nothing in between.
        assertEquals(plain + context.getString(R.string.ww_account_with_aliid, "ann"), hints.buildNfTitle(R.string.setting_im_notice, "ann"));
        // A null account adds no label, even while several accounts are signed in.
        assertEquals(plain, hints.buildNfTitle(R.string.setting_im_notice, null));
    }
}
