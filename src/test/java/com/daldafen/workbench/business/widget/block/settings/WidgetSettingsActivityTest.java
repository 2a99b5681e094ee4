/*
 * Covers the widget settings page. Each test opens it with open(), posts
 * EventLoadWidgetsForSettings and idles the main looper, then reads the page's workbenchItems and
 * coMenuItemListView fields directly. A non-empty load must list the widgets, and a tapped row
 * must open WidgetDetailActivity for that row's item. An empty load must swap the list for the
 * status layout. A non-empty load after an empty one must bring the list back, which shows that
 * hiding the list is not permanent.
 */
package com.daldafen.workbench.business.widget.block.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.daldafen.workbench.business.widget.controller.WidgetController.EventLoadWidgetsForSettings;
import com.taobao.daldafen.controller.common.EShopUtils;
import com.taobao.qui.component.menuitem.CoMenuItemListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The workbench widget settings, opened as the settings screen opens them, filled by the widget load event. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WidgetSettingsActivityTest {

    /**
     * The page is launched the way the settings screen launches it, and the recorded intent's
     * target class is checked first so that a wrong jump fails here rather than in a later
     * assertion.
     */
    private static WidgetSettingsActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EShopUtils.jumpActivityWithChoice(caller, WidgetSettingsActivity.class, null, true);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(WidgetSettingsActivity.class.getName(), intent.getComponent().getClassName());
        WidgetSettingsActivity page = Robolectric.buildActivity(WidgetSettingsActivity.class, intent).setup().get();
        // Idling here lets work queued during setup finish before the tests post their first
        // event.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Builds a WorkbenchItem from an id, a name and a visible flag; the tests pass 1 and 0 for
     * that flag.
     */
    private static WorkbenchItem widget(int id, String name, Integer visible) {
        WorkbenchItem item = new WorkbenchItem();
        item.setId(id);
        item.setName(name);
        item.setVisible(visible);
        return item;
    }

    @Test
    public void loadedWidgetsAreListedAndATappedOneOpensItsDetail() {
        WidgetSettingsActivity page = open();
        List<WorkbenchItem> widgets = new ArrayList<>();
        widgets.add(widget(11, "Plugins", 1));
        widgets.add(widget(12, "Data", 0));
        // The second argument is the same in every test, and only the list's contents change
        // between the cases.
        EventLoadWidgetsForSettings.post(widgets, "cntaobaoshop:dave");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // assertSame requires the page to keep the posted list instance itself, not a copy of it.
        assertSame(widgets, page.workbenchItems);
        assertEquals(View.VISIBLE, page.coMenuItemListView.getVisibility());

        // the list view is a stand-in that draws no rows, so its row tap is handed to the page's listener
        CoMenuItemListView.SettingsItem row = new CoMenuItemListView.SettingsItem();
        row.setTag(widgets.get(1));
        // The detail check relies on the row's tag, which is the second widget, so the opened
        // detail must carry id 12.
        page.onItemClick(page.coMenuItemListView, row, 1);
        Intent detail = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(WidgetDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the whole WorkbenchItem as a serializable extra under
        // KEY_WORKBENCH_ITEM, and its id 12 identifies the "Data" widget tagged on the row.
        assertEquals(Integer.valueOf(12), ((WorkbenchItem) detail.getSerializableExtra(WidgetDetailActivity.KEY_WORKBENCH_ITEM)).getId());
    }

    @Test
    public void anEmptyLoadShowsTheStatusViewInsteadOfTheList() {
        WidgetSettingsActivity page = open();
        EventLoadWidgetsForSettings.post(Collections.<WorkbenchItem>emptyList(), "cntaobaoshop:dave");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.coMenuItemListView.getVisibility());
        // The status layout is looked up by id from the page, because the test has no field for
        // it.
        assertEquals(View.VISIBLE, page.findViewById(R.id.status_layout).getVisibility());
    }

    @Test
    public void widgetsLoadedAfterAnEmptyLoadAreListed() {
        WidgetSettingsActivity page = open();
        // The empty load comes first so that the next load starts from the state where the list is
        // hidden.
        EventLoadWidgetsForSettings.post(Collections.<WorkbenchItem>emptyList(), "cntaobaoshop:dave");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<WorkbenchItem> widgets = new ArrayList<>();
        widgets.add(widget(11, "Plugins", 1));
        EventLoadWidgetsForSettings.post(widgets, "cntaobaoshop:dave");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.coMenuItemListView.getVisibility());
    }
}
