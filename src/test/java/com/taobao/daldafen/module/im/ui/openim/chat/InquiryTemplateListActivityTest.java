/*
 * Starts InquiryTemplateListActivity from a chat template card with an ImTarget. With an account
 * and an id mapping registered, the page stays open, shows the no-network toast when its first
 * load brings no list, and renders templates posted on MsgBus in a RecyclerView. A row click
 * starts InquiryTemplateActivity carrying the template id and the chat ids. Without those
 * registrations the page closes with a retry toast. Accounts and cache entries outlive a single
 * test, so the After method removes them.
 */
package com.taobao.daldafen.module.im.ui.openim.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import android.alibaba.openatm.model.ImTarget;

import com.alibaba.hermes.im.util.AliIdToLoginIdUtil;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.InquiryTemplateEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.im.pojo.InquiryTemplateList;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The inquiry template list, opened from a chat's template card: the gateway's empty answer, the listed templates, a template opened in the editor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class InquiryTemplateListActivityTest {

    /**
     * The self id passed in the ImTarget is also the key the first test saves in the id cache, so
     * both uses go through this one constant.
     */
    private static final String SELF_ALI_ID = "ali-6701";
    /**
     * Long nick of the account the first test adds, and the one the After method logs out.
     */
    private static final String LONG_NICK = "enaliintseller6701";

    private ActivityController<InquiryTemplateListActivity> controller;

    @After
    public void close() {
        // The controller is null when a test failed before building the page; otherwise the page
        // is taken through pause, stop and destroy in lifecycle order.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Removing the cache entry and the account keeps the second test, which expects neither,
        // independent of test order.
        AliIdToLoginIdUtil.getMemCache().remove(SELF_ALI_ID);
        AccountManager.getInstance().logout(LONG_NICK);
    }

    /**
     * Builds the intent exactly as the card does, through start. The ImTarget carries SELF_ALI_ID
     * first and cid-7 third; both come back later as editor extras.
     */
    private static Intent fromTheCard() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        InquiryTemplateListActivity.start(chat, ImTarget.create(SELF_ALI_ID, "ali-buyer", "cid-7", "token-7"));
        return Shadows.shadowOf(chat).getNextStartedActivity();
    }

    @Test
    public void listsTheTemplatesAndATemplateOpensInTheEditor() throws Exception {
        // Registers user 6701 with LONG_NICK, then maps SELF_ALI_ID to login id seller6701. With
        // both in place the page stays open, as the next assertion checks.
        Account account = new Account();
        account.setUserId(6701L);
        account.setLongNick(LONG_NICK);
        AccountManager.getInstance().addAccount(account);
        AliIdToLoginIdUtil.saveIdPairToMemCache(SELF_ALI_ID, "seller6701");
        controller = Robolectric.buildActivity(InquiryTemplateListActivity.class, fromTheCard()).setup();
        InquiryTemplateListActivity page = controller.get();
        assertFalse(page.isFinishing());
        // the gateway stand-in answers no list
        String noNetwork = page.getString(R.string.ft_no_network);
        // The load answers asynchronously, so the test polls: up to 50 rounds of a 100 ms sleep
        // plus a main looper idle, about five seconds, stopping once the latest toast is the
        // no-network text.
        for (int i = 0; i < 50 && !noNetwork.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // If the five seconds ran out, this fails with whichever toast came last.
        assertEquals(noNetwork, ShadowToast.getTextOfLatestToast());

        // Builds a list with one item, id tpl-9, and posts it wrapped in an InquiryTemplateEvent;
        // the idle below lets the page take it before the adapter count is read.
        InquiryTemplateList.Item item = new InquiryTemplateList.Item();
        item.id = "tpl-9";
        item.templateName = "MOQ answer";
        InquiryTemplateList templates = new InquiryTemplateList();
        templates.result = Collections.singletonList(item);
        InquiryTemplateEvent event = new InquiryTemplateEvent();
        event.setObj(templates);
        MsgBus.postMsg(event);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = page.findViewById(R.id.mc_message_list_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // A RecyclerView that was never laid out has no children, so it is measured to 480 by 800
        // and laid out by hand. Without this, findViewHolderForAdapterPosition(0) returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // The click goes to R.id.view_item_container inside the row, not to the row view itself.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_item_container).performClick();
        Intent editor = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(InquiryTemplateActivity.class.getName(), editor.getComponent().getClassName());
        // The editor intent must carry the clicked item's id and two values from the card's
        // ImTarget: SELF_ALI_ID and cid-7.
        assertEquals("tpl-9", editor.getStringExtra("arg_template_id"));
        assertEquals(SELF_ALI_ID, editor.getStringExtra("selfAliId"));
        assertEquals("cid-7", editor.getStringExtra("conversationId"));
    }

    @Test
    public void withoutTheAccountThePageCloses() {
        // No account or id mapping is registered here, so the page must finish during setup and
        // show the common retry toast.
        controller = Robolectric.buildActivity(InquiryTemplateListActivity.class, fromTheCard()).setup();
        assertTrue(controller.get().isFinishing());
        assertEquals(controller.get().getString(R.string.common_failed_retry), ShadowToast.getTextOfLatestToast());
    }
}
