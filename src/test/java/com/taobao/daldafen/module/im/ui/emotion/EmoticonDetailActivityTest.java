/*
 * Checks the single-emoticon page after an account is added. Only a successful package-info event
 * whose userId matches that account fills the page's bottom bar. The bar's detail button then
 * starts the package page with the package id, user id and long nick. EmoticonDetailActivity.start
 * launches through AppContextStarts, not through an activity, so the helper first drains that
 * queue to read back only its own intent. A long nick with no added account makes the page finish.
 * After each test the page is destroyed and the account logged out, so neither carries into the
 * next test.
 */
package com.taobao.daldafen.module.im.ui.emotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.config.AppContextStarts;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.im.controller.emotion.EventEmoticonPackageInfo;
import com.taobao.daldafen.module.im.domain.WWEmoticonPackage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** One emoticon's page, opened by EmoticonDetailActivity.start: the package info of its account fills the bottom bar, whose button opens the package. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class EmoticonDetailActivityTest {

    private static final String LONG_NICK = "cntaobaoemoticon";

    /**
     * Kept as a field so the teardown can run pause, stop and destroy. It stays null when a test
     * fails before building the page, hence the null check.
     */
    private ActivityController<EmoticonDetailActivity> controller;

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Logs out the nick added by the first test. The second test adds no account, so this call
        // then runs for a nick that was never added.
        AccountManager.getInstance().logout(LONG_NICK);
    }

    /**
     * The empty-bodied loop polls AppContextStarts until it returns null, discarding intents
     * queued by earlier starts. Without it the nextActivity call after start could return a stale
     * intent instead of this one.
     */
    private static Intent started(String longNick) {
        while (AppContextStarts.nextActivity() != null) {
            // drop what earlier starts left
        }
        EmoticonDetailActivity.start(longNick, "https://img.invalid/e1.gif");
        return AppContextStarts.nextActivity();
    }

    /**
     * Posts a successful package-info event for the given user id. Idling the main looper then
     * runs anything the bus handed to the main thread before the caller's assertions.
     */
    private static void post(long userId, WWEmoticonPackage pack) {
        EventEmoticonPackageInfo event = new EventEmoticonPackageInfo();
        event.userId = userId;
        event.suc = true;
        event.wwEmoticonPackage = pack;
        MsgBus.postMsg(event);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePackageOfThisAccountFillsTheBarAndItsButtonOpensThePackage() {
        Account account = new Account();
        account.setUserId(5901L);
        account.setLongNick(LONG_NICK);
        AccountManager.getInstance().addAccount(account);
        controller = Robolectric.buildActivity(EmoticonDetailActivity.class, started(LONG_NICK)).setup();
        EmoticonDetailActivity page = controller.get();
        View bar = page.findViewById(R.id.lyt_bottom);
        // The starting visibility is recorded rather than assumed, so the mismatched event can be
        // checked against whatever state the layout starts in.
        int before = bar.getVisibility();

        WWEmoticonPackage pack = new WWEmoticonPackage();
        pack.setPackageId(321L);
        pack.setTitle("cats");
        pack.setSize(2048L);
        // 5902 differs from the account's 5901, so the page must ignore this event and leave the
        // bar as it was.
        post(5902L, pack);
        assertEquals(before, bar.getVisibility());

        // This event's user id 5901 matches the added account, so the bar becomes visible and the
        // name shows the package title.
        post(5901L, pack);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("cats", ((TextView) page.findViewById(R.id.txt_name)).getText().toString());

        page.findViewById(R.id.btn_detail).performClick();
        // The button starts through AppContextStarts, so its intent is read from that queue and
        // not from the page's shadow.
        Intent detail = AppContextStarts.nextActivity();
        assertEquals(EmoticonPackageDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Expected extras: ep carries the package id 321, key_user_id carries 5901, and kl carries
        // the long nick. The 0 defaults make a missing extra fail.
        assertEquals(321L, detail.getLongExtra("ep", 0));
        assertEquals(5901L, detail.getLongExtra("key_user_id", 0));
        assertEquals(LONG_NICK, detail.getStringExtra("kl"));
    }

    @Test
    public void anUnknownAccountClosesThePage() {
        // No account with this long nick was added, so by the time setup returns the page has
        // already called finish.
        controller = Robolectric.buildActivity(EmoticonDetailActivity.class, started("cntaobaonobody")).setup();
        assertTrue(controller.get().isFinishing());
    }
}
