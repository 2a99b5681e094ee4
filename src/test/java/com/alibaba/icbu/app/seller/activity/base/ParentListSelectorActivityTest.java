/*
 * Exercises the plain section-list base screen with three sections, "All", "Open" and "Closed".
 * With selection on, a tap on the title view shows a list with one row per section, and a row
 * click makes that section the title. With selection off, the arrow beside the title is gone and
 * the same tap builds no list at all.
 */
package com.alibaba.icbu.app.seller.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The section-list page base: the first section is shown in the title, a title tap lists the sections and a pick switches to it, unless selection is off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ParentListSelectorActivityTest {

    /**
     * Starts a fresh screen and loads the three sections, so each test gets its own instance.
     */
    private static ParentListSelectorActivity open() {
        ParentListSelectorActivity page = Robolectric.buildActivity(ParentListSelectorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ParentListSelectorActivity.class)).setup().get();
        page.setTitles(new ArrayList<>(Arrays.asList("All", "Open", "Closed")));
        return page;
    }

    /**
     * Reads the header title text, which holds the current section's name.
     */
    private static String title(ParentListSelectorActivity page) {
        return ((TextView) page.findViewById(R.id.id_title_ctrl_header_action_bar)).getText().toString();
    }

    @Test
    public void aTitleTapListsTheSectionsAndAPickSwitchesToIt() {
        ParentListSelectorActivity page = open();
        assertEquals("All", title(page));

        page.findViewById(R.id.id_title_view_ctrl_header_action_bar).performClick();
        ListView sections = page.sectionContainer.findViewById(R.id.id_activity_parent_list_list);
        assertEquals(View.VISIBLE, page.sectionContainer.getVisibility());
        assertEquals(3, sections.getAdapter().getCount());

        // Position 2 is the third entry, so "Closed" replaces "All".
        sections.performItemClick(null, 2, 2);
        assertEquals("Closed", title(page));
    }

    @Test
    public void withSelectionOffATitleTapListsNothing() {
        ParentListSelectorActivity page = open();
        // Turning selection off hides the arrow at once, before any tap.
        page.disableSelection(true);
        assertEquals(View.GONE, page.findViewById(R.id.id_arrow_ctrl_header_action_bar).getVisibility());

        page.findViewById(R.id.id_title_view_ctrl_header_action_bar).performClick();
        // The container stays null, so the tap built no section list; a visibility check here
        // would throw instead.
        assertNull(page.sectionContainer);
    }
}
