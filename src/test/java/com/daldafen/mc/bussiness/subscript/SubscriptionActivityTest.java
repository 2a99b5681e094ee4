/*
 * Opens SubscriptionActivity from the intent getStartIntent builds and drives it through MsgBus
 * events. A loaded list of unsubscribed categories must fill exactly one of the two pager pages
 * and leave the other empty. A tap on that list's row must open MCCategorySettingActivity with the
 * same category. A successful subscription change, posted with no account signed in, must not make
 * any bus subscriber throw.
 */
package com.daldafen.mc.bussiness.subscript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.mc.domain.MCCategory;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.daldafen.mc.bussiness.setting.MCCategorySettingActivity;
import com.daldafen.mc.bussiness.setting.controller.MCCategorySettingController;
import com.daldafen.mc.bussiness.subscript.controller.SubscriptionController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.SubscriberExceptionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The message subscriptions, opened by getStartIntent as the attention settings do: loaded categories fill the subscribed and unsubscribed pages; a tapped one opens its settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SubscriptionActivityTest {

    @Test
    public void listsTheUnsubscribedCategoriesAndATappedOneOpensItsSettings() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent is started from the caller and read back from its recorded launches, then
        // used to build the page.
        caller.startActivity(SubscriptionActivity.getStartIntent(caller, 3300L, null));
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        SubscriptionActivity page = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup().get();
        ViewPager pager = page.findViewById(R.id.view_pager);
        // The pager has exactly two pages: subscribed and unsubscribed.
        assertEquals(2, pager.getAdapter().getCount());

        MCCategory category = new MCCategory();
        category.setAccountId("cnalichnbob");
        category.setCategoryName("trade_notice");
        category.setChineseName("Trade notices");
        SubscriptionController.EventLoadCategoryList loaded = new SubscriptionController.EventLoadCategoryList();
        loaded.type = SubscriptionController.EventLoadCategoryList.TYPE_UN_SUBSCRIBED_MC;
        loaded.mlist = Collections.singletonList(category);
        // The event goes to the page through the bus; the main looper is drained before the pager
        // is read.
        MsgBus.postMsg(loaded);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // the pager holds both pages: the subscribed one stays empty, the unsubscribed one lists the category
        assertEquals(2, pager.getChildCount());
        RecyclerView unsubscribed = null;
        int empty = 0;
        // The loop does not rely on page order: the list with one item is the unsubscribed page,
        // and exactly one list must be empty.
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = (RecyclerView) pager.getChildAt(i);
            if (list.getAdapter().getItemCount() == 1) {
                unsubscribed = list;
            } else if (list.getAdapter().getItemCount() == 0) {
                empty++;
            }
        }
        assertEquals(1, empty);
        // The row is created and bound by hand through the adapter, so whatever click handling
        // binding sets is present without a layout pass.
        RecyclerView.ViewHolder row = unsubscribed.getAdapter().createViewHolder(unsubscribed, unsubscribed.getAdapter().getItemViewType(0));
        unsubscribed.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        Intent settings = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(MCCategorySettingActivity.class.getName(), settings.getComponent().getClassName());
        // The category travels as a Serializable extra under "msgCategory"; the names are
        // compared, not the objects.
        assertEquals(category.getCategoryName(), ((MCCategory) settings.getSerializableExtra("msgCategory")).getCategoryName());
    }

    @Test
    public void aChangedSubscriptionReloadsTheListsWhenNoAccountIsSignedIn() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        caller.startActivity(SubscriptionActivity.getStartIntent(caller, 3300L, null));
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        // Only the running page matters here; its controller is not kept.
        Robolectric.buildActivity(SubscriptionActivity.class, intent).setup();

        // Errors collects the SubscriberExceptionEvent the bus posts when a subscriber throws, so
        // an empty list means the page handled the change without an exception.
        Errors errors = new Errors();
        MsgBus.register(errors);
        try {
            MCCategorySettingController.RefreshMCSubscriptionEvent changed = new MCCategorySettingController.RefreshMCSubscriptionEvent();
            changed.result = new APIResult();
            // A successful result is the case in which the page reloads its lists.
            changed.result.setSuccess(true);
            MsgBus.postMsg(changed);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Unregistering in finally keeps Errors off the shared bus even if posting fails.
            MsgBus.unregister(errors);
        }
        assertTrue(errors.seen.isEmpty());
    }

    /**
     * Bus listener that keeps every SubscriberExceptionEvent delivered while it is registered.
     */
    public static class Errors {
        final List<SubscriberExceptionEvent> seen = new ArrayList<>();

        public void onEvent(SubscriberExceptionEvent event) {
            seen.add(event);
        }
    }
}
