/*
 * Runs the scan login screen through its static startActivity, which starts the page through the
 * app context rather than a caller activity. The test therefore pulls intents from
 * AppContextStarts until it finds the one for this page. It then checks the sub-account layout and
 * that confirming without a selection only shows a toast. Finally, a PostScanLoginEvent posted on
 * MsgBus with no result must show the failure toast and finish the page.
 */
package com.taobao.daldafen.ui.login.pclogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.config.AppContextStarts;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.controller.pclogin.PCLoginController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The PC scan login (on ChooseSubAccountActivity, which it covers), opened by startActivity: with sub-accounts it asks for one before sending, and a failed login says so and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PCLoginActivityTest {

    @Test
    public void asksForASubAccountAndClosesAfterAFailedLogin() {
        // The arguments are user id 3300, a token, a PC info string and 2.
        PCLoginActivity.startActivity(3300L, "token-1", "pc-info", 2);
        // started through AppContext's context, which may be an earlier test's application
        Intent intent = AppContextStarts.nextActivity();
        // Skips intents queued for other classes by earlier starts until the one naming
        // PCLoginActivity comes up.
        while (!PCLoginActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = AppContextStarts.nextActivity();
        }
        PCLoginActivity page = Robolectric.buildActivity(PCLoginActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ryt_has_account).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ryt_no_account).getVisibility());

        // With no sub-account chosen, OK shows the need-selected toast and leaves the page open.
        page.findViewById(R.id.bnt_ok).performClick();
        assertEquals(page.getString(R.string.pc_scan_need_selected), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        // A bare event with nothing set is the failure case. The main looper is idled so the
        // handler runs before the toast and the finishing are checked.
        MsgBus.postMsg(new PCLoginController.PostScanLoginEvent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.pc_scan_login_failure), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
