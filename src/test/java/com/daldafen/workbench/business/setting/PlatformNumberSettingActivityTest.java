/*
 * Opens PlatformNumberSettingActivity through start(caller, -1) and feeds it GetShopNumberEvent
 * posts on MsgBus in place of server replies, idling the main looper after each post so the page
 * handles it. The first test expects an empty event to show the status view instead of the list. A
 * loaded group with one hidden number then shows the list, expands the group and labels the number
 * "add", and a tap makes it visible and relabels it. The second test gives the same kind of number
 * no permission and expects the tap to change nothing.
 */
package com.daldafen.workbench.business.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.daldafen.workbench.business.widget.block.number.PlatformNumberSettingController;
import com.daldafen.workbench.business.widget.block.number.model.NumberInfo;
import com.daldafen.workbench.business.widget.block.number.model.NumberInfoGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The workbench number settings, opened by start(context, -1) as the settings screen does: loaded numbers show, a tap shows or hides one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PlatformNumberSettingActivityTest {

    @Test
    public void showsTheLoadedNumbersAndATapOnAHiddenOneShowsIt() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // -1 is the value the settings screen passes.
        PlatformNumberSettingActivity.start(caller, -1L);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        PlatformNumberSettingActivity page = Robolectric.buildActivity(PlatformNumberSettingActivity.class, intent).setup().get();

        // nothing loaded: the empty status shows instead of the list
        MsgBus.postMsg(new PlatformNumberSettingController.GetShopNumberEvent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.lyt_status).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.refresh_root).getVisibility());

        // Visible 0 marks the number as hidden, so its switch starts with the add label.
        NumberInfo number = new NumberInfo();
        number.setNumberId(41L);
        number.setName("orders today");
        number.setCategoryName("trade");
        number.setCategoryIndex(0);
        number.setVisible(0);
        number.setTagType(0);
        // The group is built from the number and also receives it as its only child, so group 0
        // has exactly one row.
        NumberInfoGroup group = new NumberInfoGroup(number);
        group.addNumberInfo(number);
        PlatformNumberSettingController.GetShopNumberEvent loaded = new PlatformNumberSettingController.GetShopNumberEvent();
        loaded.numberInfoGroups = new SparseArray<>();
        // Key 0 matches the number's category index and the group position read below.
        loaded.numberInfoGroups.put(0, group);
        MsgBus.postMsg(loaded);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.refresh_root).getVisibility());
        ExpandableListView list = page.findViewById(R.id.list_view_number);
        // The group is expected to be expanded on load, without any tap.
        assertTrue(list.isGroupExpanded(0));
        // Asks the adapter for a fresh row (null convertView) instead of relying on list layout.
        // Its click handler still acts on the same NumberInfo instance that was posted.
        View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("orders today", ((TextView) row.findViewById(R.id.text_name)).getText().toString());
        TextView switchButton = row.findViewById(R.id.switch_button);
        assertEquals(page.getString(R.string.aliyw_common_add), switchButton.getText().toString());

        switchButton.performClick();
        // The tap changes the posted NumberInfo object itself, turning visible from 0 into 1.
        assertEquals(1, number.getVisible().intValue());
        assertTrue(switchButton.isSelected());
        assertEquals(page.getString(R.string.settings_remove_platform), switchButton.getText().toString());
    }

    @Test
    public void aTapOnAHiddenNumberWithoutPermissionLeavesItHidden() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PlatformNumberSettingActivity.start(caller, -1L);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        PlatformNumberSettingActivity page = Robolectric.buildActivity(PlatformNumberSettingActivity.class, intent).setup().get();

        NumberInfo number = new NumberInfo();
        number.setNumberId(42L);
        number.setName("refunds today");
        number.setCategoryName("trade");
        number.setCategoryIndex(0);
        number.setVisible(0);
        number.setTagType(0);
        // The first test leaves permission unset and its tap succeeds; here permission 0 is the
        // only difference.
        number.setHasPermission(0);
        NumberInfoGroup group = new NumberInfoGroup(number);
        group.addNumberInfo(number);
        PlatformNumberSettingController.GetShopNumberEvent loaded = new PlatformNumberSettingController.GetShopNumberEvent();
        loaded.numberInfoGroups = new SparseArray<>();
        loaded.numberInfoGroups.put(0, group);
        MsgBus.postMsg(loaded);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = page.findViewById(R.id.list_view_number);
        TextView switchButton = list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(R.id.switch_button);

        switchButton.performClick();
        // The number stays hidden, the switch stays unselected, and the label stays "add".
        assertEquals(0, number.getVisible().intValue());
        assertFalse(switchButton.isSelected());
        assertEquals(page.getString(R.string.aliyw_common_add), switchButton.getText().toString());
    }
}
