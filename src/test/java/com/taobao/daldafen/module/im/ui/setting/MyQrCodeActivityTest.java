/*
 * Opens MyQrCodeActivity through startActivity for an account id and checks it against the
 * registered accounts: a known long nick shows that account's nick in R.id.text_name, while an
 * unknown one finishes the page. The second test picks the first two items of the action bar popup
 * menu. With no QR code produced, the first shows my_qr_failed_to_get_qr_code_, and the second
 * ends in save_image_failed, which can arrive late. One controller field holds the open page, so
 * each new open and the After method tear down the previous one.
 */
package com.taobao.daldafen.module.im.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.common.widget.SwitchWindowAction;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** One's QR code page, opened by MyQrCodeActivity.startActivity for an account: the account's nick is shown; an unknown account closes the page; without a code, sharing is refused and saving fails. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MyQrCodeActivityTest {

    /**
     * Long nick of the account each test adds; the After method logs it out so accounts do not
     * carry over between tests.
     */
    private static final String LONG_NICK = "cntaobaoqrowner";

    private ActivityController<MyQrCodeActivity> controller;

    @After
    public void signOut() {
        // The page is destroyed before logging out, so teardown never runs against a removed
        // account.
        close();
        AccountManager.getInstance().logout(LONG_NICK);
    }

    /**
     * Destroys the open page, if any, and clears the field so a second call does nothing.
     */
    private void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    private MyQrCodeActivity open(String accountId) {
        // Closing first keeps at most one page alive, and lets the last opened page be torn down
        // by the After method.
        close();
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        MyQrCodeActivity.startActivity(settings, accountId);
        // Setup runs create through resume, so by the time this returns an unknown account has
        // already finished the page.
        controller = Robolectric.buildActivity(MyQrCodeActivity.class, Shadows.shadowOf(settings).getNextStartedActivity()).setup();
        return controller.get();
    }

    @Test
    public void showsTheAccountsNickAndAnUnknownAccountCloses() {
        // Registers user 6801 with long nick LONG_NICK and nick qrowner; the page must show the
        // nick, not the long nick.
        Account account = new Account();
        account.setUserId(6801L);
        account.setLongNick(LONG_NICK);
        account.setNick("qrowner");
        AccountManager.getInstance().addAccount(account);

        MyQrCodeActivity page = open(LONG_NICK);
        assertFalse(page.isFinishing());
        assertEquals("qrowner", ((TextView) page.findViewById(R.id.text_name)).getText().toString());

        // cntaobaonobody was never added, so this page finishes during setup; open destroys the
        // previous page first.
        assertTrue(open("cntaobaonobody").isFinishing());
    }

    /**
     * Depth-first search that returns the first view tagged with a SwitchWindowAction, or null;
     * pick relies on the QR page's action bar holding that action.
     */
    private static View menuAction(View view) {
        if (view.getTag() instanceof SwitchWindowAction) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = menuAction(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens the popup from the action bar, then calls the menu's item listener with the item at
     * position instead of tapping the popup; position 0 is share and 1 is save.
     */
    private static void pick(MyQrCodeActivity page, int position) {
        menuAction(page.findViewById(R.id.actionbar_my_qr_code)).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(position));
    }

    @Test
    public void withoutACodeSharingIsRefusedAndSavingFails() throws Exception {
        // A fresh account, user 6802, with the same long nick, since the After method of the other
        // test has logged the first one out.
        Account account = new Account();
        account.setUserId(6802L);
        account.setLongNick(LONG_NICK);
        account.setNick("qrowner");
        AccountManager.getInstance().addAccount(account);
        MyQrCodeActivity page = open(LONG_NICK);

        // the IM back-end stand-in makes no code
        pick(page, 0);
        // The share failure is checked with no waiting, so its toast must appear within the click
        // itself.
        assertEquals(page.getString(R.string.my_qr_failed_to_get_qr_code_), ShadowToast.getTextOfLatestToast());

        pick(page, 1);
        String failed = page.getString(R.string.save_image_failed);
        // The save failure is reported asynchronously: up to 50 rounds of a 100 ms sleep plus a
        // main looper idle, about five seconds, stopping once the latest toast is the save-failed
        // text.
        for (int i = 0; i < 50 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // If the wait ran out, this fails with whichever toast came last.
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }
}
