/*
 * Tests how the emoticon store pages its results. It opens the store for an added account with
 * key_user_id in the intent, then waits for the first-page fetch that the screen starts itself. It
 * then posts page replies on the message bus and checks the adapter count after each one. A page
 * for this user that says more exists is appended. A page for another user, or a page marked as
 * the last, leaves the count unchanged.
 */
package com.taobao.daldafen.module.im.ui.emotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.im.controller.emotion.EventLoadEmoticonPck;
import com.taobao.daldafen.module.im.domain.WWEmoticonPackage;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The emoticon store, opened from the intent EmoticonPackageStoreActivity.start(userId) sends (as the
 * protocol ModuleOpenEmoticonStore runs it) for a signed-in account, and the package pages that reach
 * it on the message bus.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class EmoticonPackageStoreActivityTest {

    private static final long USER_ID = 5501L;

    private ActivityController<EmoticonPackageStoreActivity> controller;

    @After
    public void closeTheStore() {
        // the screen leaves the process-wide message bus only when destroyed
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Adds the account with the given user id and a fixed long nick, then builds the intent by
     * hand with FLAG_ACTIVITY_NEW_TASK. The loop runs at most 50 rounds of 100 ms, about five
     * seconds. Each round idles the main looper so a bus reply from the worker is delivered. The
     * loop stops early once the latest toast is the emoticon_list_failed text. If that toast never
     * appears, the page is returned anyway when the time runs out.
     */
    private EmoticonPackageStoreActivity openAndWaitForFirstPage(long userId) throws InterruptedException {
        Account account = new Account();
        account.setUserId(userId);
        account.setLongNick("cntaobaostore:bob");
        AccountManager.getInstance().addAccount(account);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmoticonPackageStoreActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_user_id", userId);
        controller = Robolectric.buildActivity(EmoticonPackageStoreActivity.class, intent).setup();
        EmoticonPackageStoreActivity page = controller.get();
        // the first page is fetched on a worker; its reply comes back on the bus
        String failed = page.getString(R.string.emoticon_list_failed);
        for (int i = 0; i < 50 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    /**
     * Builds a reply of count packages with ids from 100 upward and titles "pack 0", "pack 1" and
     * so on. The count is appended to gmtTime, so replies of different sizes carry different
     * values. The looper is idled so the reply is applied before the caller checks it.
     */
    private static void reply(long userId, boolean hasMore, int count) {
        EventLoadEmoticonPck event = new EventLoadEmoticonPck();
        event.userId = userId;
        event.hasMore = hasMore;
        event.gmtTime = "2026-12-01 10:00:0" + count;
        List<WWEmoticonPackage> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            WWEmoticonPackage pack = new WWEmoticonPackage();
            pack.setPackageId(100L + i);
            pack.setTitle("pack " + i);
            pack.setSize(2048L);
            list.add(pack);
        }
        event.list = list;
        MsgBus.postMsg(event);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pagesForThisAccountFillTheListOthersAndTheLastPageAreNotApplied() throws Exception {
        EmoticonPackageStoreActivity page = openAndWaitForFirstPage(USER_ID);
        RecyclerView list = page.findViewById(R.id.recycler_view);

        reply(USER_ID, true, 2);
        // The first matching page with hasMore true gives 2 items.
        assertEquals(2, list.getAdapter().getItemCount());

        // User 5502 is not the open account's 5501, so the count stays at 2.
        reply(USER_ID + 1, true, 3);
        assertEquals(2, list.getAdapter().getItemCount());

        reply(USER_ID, true, 1);
        // Matching again: the 1 new item is added to the 2 already there, giving 3, so pages are
        // appended, not replaced.
        assertEquals(3, list.getAdapter().getItemCount());

        // a reply that says there is no more is not applied
        reply(USER_ID, false, 4);
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
