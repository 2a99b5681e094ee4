/*
 * Checks the package page started for a result from a plain host activity, with request code 7,
 * user 6001, a long nick and package 654. Before any data arrives the list is invisible. One
 * successful package-info event for user 6001 makes the list visible and puts the package title in
 * the collapsing toolbar. Finishing the page then returns RESULT_OK with that same package object
 * as a result extra. An added account supplies the user; it is logged out, and the page destroyed,
 * after the test.
 */
package com.taobao.daldafen.module.im.ui.emotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.im.controller.emotion.EventEmoticonPackageInfo;
import com.taobao.daldafen.module.im.domain.WWEmoticonPackage;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** A package's page, opened from the emoticon store for a result: its info shows the list and title, and closing hands the package back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class EmoticonPackageDetailActivityTest {

    private static final String LONG_NICK = "cntaobaopackage";

    private ActivityController<EmoticonPackageDetailActivity> controller;

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AccountManager.getInstance().logout(LONG_NICK);
    }

    @Test
    public void thePackageInfoShowsTheListAndTitleAndClosingHandsItBack() {
        Account account = new Account();
        account.setUserId(6001L);
        account.setLongNick(LONG_NICK);
        AccountManager.getInstance().addAccount(account);
        Activity store = Robolectric.buildActivity(Activity.class).setup().get();
        EmoticonPackageDetailActivity.startForResult(store, 7, 6001L, LONG_NICK, 654L);
        // getNextStartedActivityForResult returns both the intent and its request code, so the
        // code passed to startForResult can be checked before the page is built from that intent.
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(store).getNextStartedActivityForResult();
        assertEquals(7, sent.requestCode);
        controller = Robolectric.buildActivity(EmoticonPackageDetailActivity.class, sent.intent).setup();
        EmoticonPackageDetailActivity page = controller.get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // The list starts INVISIBLE, not GONE, until package info arrives.
        assertEquals(View.INVISIBLE, list.getVisibility());

        WWEmoticonPackage pack = new WWEmoticonPackage();
        pack.setPackageId(654L);
        pack.setTitle("dogs");
        pack.setSize(4096L);
        EventEmoticonPackageInfo event = new EventEmoticonPackageInfo();
        event.userId = 6001L;
        event.suc = true;
        event.wwEmoticonPackage = pack;
        // The event's list is empty, yet the list view still becomes visible below. So a
        // successful event with no items is enough to show it.
        event.list = new ArrayList<>();
        MsgBus.postMsg(event);
        // Idling the main looper delivers the bus message before the assertions.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, list.getVisibility());
        // getTitle returns a CharSequence; String.valueOf turns it into a String for the equality
        // check, and would turn a null title into the text "null", which fails.
        assertEquals("dogs", String.valueOf(((CollapsingToolbarLayout) page.findViewById(R.id.collapsing_toolbar)).getTitle()));

        // finish is called directly, without a back press, and the result set by then is read from
        // the shadow.
        page.finish();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        // assertSame requires the very object posted in the event, so an equal but separate copy
        // would fail.
        assertSame(pack, Shadows.shadowOf(page).getResultIntent().getSerializableExtra(EmoticonPackageDetailActivity.RES_EMOTICON_PACKAGE));
    }
}
