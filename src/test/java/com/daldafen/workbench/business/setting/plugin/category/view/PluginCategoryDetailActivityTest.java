/*
 * Opens PluginCategoryDetailActivity through startCategoryDetailActivity with a CategoryModel, as
 * the category list does, and expects the category name in both the title bar and the right
 * button. It then drives loading by posting GetMarketPluginCategoryDetailEvent on MsgBus and
 * idling the main looper. A load with status 0 and two plugins shows the list with two items, and
 * a later load with status 2 hides the same list.
 */
package com.daldafen.workbench.business.setting.plugin.category.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.daldafen.workbench.business.setting.plugin.category.controller.PluginCategoryController;
import com.daldafen.workbench.business.setting.plugin.category.model.CategoryModel;
import com.taobao.qui.component.titlebar.TitleBarViews;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A plugin category, opened by startCategoryDetailActivity as the category list does: named in the bar, its plugins listed, a failed load hides the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PluginCategoryDetailActivityTest {

    /**
     * Builds a minimal MultiPlugin with the given name, a user count of 10, price "0" and no
     * default flag.
     */
    private static MultiPlugin plugin(String name) {
        MultiPlugin plugin = new MultiPlugin();
        plugin.setName(name);
        plugin.setAllUserCount(10);
        plugin.setPrice("0");
        plugin.setDefaultSet(false);
        return plugin;
    }

    @Test
    public void namesTheCategoryAndListsItsPluginsOrHidesTheListOnFailure() {
        CategoryModel category = new CategoryModel();
        // The id and name travel to the page in the intent, and the name must reach both the title
        // bar and the right-hand button.
        category.setId(12L);
        category.setName("Marketing");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PluginCategoryDetailActivity.startCategoryDetailActivity(caller, category);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        PluginCategoryDetailActivity page = Robolectric.buildActivity(PluginCategoryDetailActivity.class, intent).setup().get();
        assertNotNull(TitleBarViews.withText(page.findViewById(R.id.plugin_category_detail_title_bar), "Marketing"));
        assertEquals("Marketing", ((TextView) page.findViewById(R.id.plugin_category_detail_right_btn_category)).getText().toString());

        PluginCategoryController.GetMarketPluginCategoryDetailEvent loaded = new PluginCategoryController.GetMarketPluginCategoryDetailEvent();
        // loadType 1 with status 0 is treated as a successful load, and the adapter count is
        // expected to equal the two plugins given.
        loaded.loadType = 1;
        loaded.status = 0;
        loaded.plugins = Arrays.asList(plugin("Coupons"), plugin("Flash sale"));
        MsgBus.postMsg(loaded);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = page.findViewById(R.id.plugin_category_detail_recycler_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());

        PluginCategoryController.GetMarketPluginCategoryDetailEvent failed = new PluginCategoryController.GetMarketPluginCategoryDetailEvent();
        failed.loadType = 1;
        // Same loadType but status 2 and no plugins; the list that was visible must go to GONE.
        failed.status = 2;
        MsgBus.postMsg(failed);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, list.getVisibility());
    }
}
