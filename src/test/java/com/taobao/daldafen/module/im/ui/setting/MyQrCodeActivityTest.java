package com.taobao.daldafen.module.im.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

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

/** One's QR code page, opened by MyQrCodeActivity.startActivity for an account: the account's nick is shown; an unknown account closes the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MyQrCodeActivityTest {

    private static final String LONG_NICK = "cntaobaoqrowner";

    private ActivityController<MyQrCodeActivity> controller;

    @After
    public void signOut() {
        close();
        AccountManager.getInstance().logout(LONG_NICK);
    }

    private void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    private MyQrCodeActivity open(String accountId) {
        close();
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        MyQrCodeActivity.startActivity(settings, accountId);
        controller = Robolectric.buildActivity(MyQrCodeActivity.class, Shadows.shadowOf(settings).getNextStartedActivity()).setup();
        return controller.get();
    }

    @Test
    public void showsTheAccountsNickAndAnUnknownAccountCloses() {
        Account account = new Account();
        account.setUserId(6801L);
        account.setLongNick(LONG_NICK);
        account.setNick("qrowner");
        AccountManager.getInstance().addAccount(account);

        MyQrCodeActivity page = open(LONG_NICK);
        assertFalse(page.isFinishing());
        assertEquals("qrowner", ((TextView) page.findViewById(R.id.text_name)).getText().toString());

        assertTrue(open("cntaobaonobody").isFinishing());
    }
}
