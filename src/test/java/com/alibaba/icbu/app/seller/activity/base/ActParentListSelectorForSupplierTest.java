/*
 * Drives the supplier variant of the section-list base screen end to end. setTitles fills the
 * sections and the header title shows the current one. A tap on the title view opens the section
 * list, a row click makes that row current, and the header back button finishes the screen. The
 * list is read straight from the package-visible sectionContainer field, which exists once the
 * title has been tapped.
 */
package com.alibaba.icbu.app.seller.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** The supplier's section-list page base: the first section is shown in the title, a title tap lists the sections and a pick switches to it; its back button closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActParentListSelectorForSupplierTest {

    @Test
    public void aTitleTapListsTheSectionsAPickSwitchesToItAndBackCloses() {
        ActParentListSelectorForSupplier page = Robolectric.buildActivity(ActParentListSelectorForSupplier.class,
                new Intent(RuntimeEnvironment.getApplication(), ActParentListSelectorForSupplier.class)).setup().get();
        // Titles are set after setup, and the first entry becomes the shown title without any
        // pick.
        page.setTitles(new ArrayList<>(Arrays.asList("Products", "Photos")));
        TextView title = page.findViewById(R.id.id_title_ctrl_header_action_bar);
        assertEquals("Products", title.getText().toString());

        // The tap target is the title's wrapping view, not the TextView itself.
        page.findViewById(R.id.id_title_view_ctrl_header_action_bar).performClick();
        assertEquals(View.VISIBLE, page.sectionContainer.getVisibility());
        ListView sections = page.sectionContainer.findViewById(R.id.id_activity_parent_list_list);
        assertEquals(2, sections.getAdapter().getCount());

        // Position 1 is the second entry, so the title must change from "Products" to "Photos".
        sections.performItemClick(null, 1, 1);
        assertEquals("Photos", title.getText().toString());

        // The header back button ends the screen, even right after a pick.
        page.findViewById(R.id.id_back_ctrl_header_action_bar).performClick();
        assertTrue(page.isFinishing());
    }
}
