/*
 * Opens the frequently used websites page through its startActivity helper and builds it from the
 * intent recorded on the caller. Before any event the page shows its loading view and hides the
 * swipe-refresh list. HomeController.GetCommonUrlEvent is then posted three times, idling the main
 * looper after each post. A bare event must leave the loading state in place, and a successful
 * event with one site must show the list and hide the status. Reposting the same bare event
 * afterwards must keep the listed row and the visible list.
 */
package com.daldafen.workbench.business.widget.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.daldafen.workbench.controller.HomeController;
import com.taobao.qui.component.listitem.CoSingleLineItemView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The frequently used websites, opened by startActivity: it loads first, then lists the plugins; a failed load with no rows shows the status instead. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CommonUrlActivityTest {

    @Test
    public void listsTheLoadedWebsitesAndKeepsThemOnAFailedRefresh() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUrlActivity.startActivity(caller);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        CommonUrlActivity page = Robolectric.buildActivity(CommonUrlActivity.class, intent).setup().get();
        View list = page.findViewById(R.id.qn_swipe_refresh_layout);
        View status = page.findViewById(R.id.lyt_loading);
        // This is the state right after setup, before any load result has arrived.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, status.getVisibility());

        // isSuccess and plugins are left unset, which is the failure case this test relies on; the
        // same object is posted again at the end.
        HomeController.GetCommonUrlEvent failed = new HomeController.GetCommonUrlEvent();
        MsgBus.postMsg(failed);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, status.getVisibility());

        MultiPlugin site = new MultiPlugin();
        site.setName("Supplier forum");
        // The plugin id and callback URL only fill in the row data; only the name and the object's
        // identity are checked.
        site.setPluginId(42);
        site.setCallbackUrl("https://forum.example/");
        List<MultiPlugin> plugins = new ArrayList<>();
        plugins.add(site);
        HomeController.GetCommonUrlEvent loaded = new HomeController.GetCommonUrlEvent();
        loaded.isSuccess = true;
        loaded.plugins = plugins;
        MsgBus.postMsg(loaded);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, status.getVisibility());
        ListView urls = page.findViewById(R.id.url_list);
        // getView with a null convertView builds the first row directly from the adapter, so no
        // layout pass is needed, and its tag must be the same MultiPlugin instance.
        CoSingleLineItemView row = (CoSingleLineItemView) urls.getAdapter().getView(0, null, urls);
        assertEquals(site, row.getTag());

        // The same failure arrives while rows are shown; the count must stay 1 and the list must
        // stay visible.
        MsgBus.postMsg(failed);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, urls.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
