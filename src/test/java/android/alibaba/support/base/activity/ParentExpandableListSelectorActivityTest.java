/*
 * Gives ParentExpandableListSelectorActivity two clickable, childless sections. It checks the
 * header title, the spinner's item count, that tapping the title view adds no view to the content
 * frame, and that the back control finishes the activity.
 */
package android.alibaba.support.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.alibaba.support.base.model.ItemExpandList;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The grouped section-picker screen base: its first section shows as the title and fills the picker; the title does not unfold, and the back control closes the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ParentExpandableListSelectorActivityTest {

    private static ItemExpandList item(String title, boolean clickable) {
        ItemExpandList item = new ItemExpandList();
        item.title = title;
        item.isAbleClick = clickable;
        return item;
    }

    @Test
    public void showsTheFirstSectionAndItsBackControlCloses() {
        ParentExpandableListSelectorActivity page = Robolectric.buildActivity(ParentExpandableListSelectorActivity.class, new Intent()).setup().get();
        ArrayList<ItemExpandList> sections = new ArrayList<>();
        sections.add(item("All products", true));
        sections.add(item("Displayed", true));
        page.setTitleExpandedData(sections, true);

        // The first section, All products, shows as the title.
        assertEquals("All products", ((TextView) page.findViewById(R.id.id_title_ctrl_header_action_bar)).getText().toString());
        // Both sections go into the spinner, so its adapter holds 2 entries.
        assertEquals(2, ((Spinner) page.findViewById(R.id.id_title_ctrl_header_action_bar_spinner)).getAdapter().getCount());

        ViewGroup content = page.findViewById(android.R.id.content);
        // The content frame's child count is taken before the tap. An unchanged count afterwards
        // shows the tap laid nothing over the page.
        int children = content.getChildCount();
        page.findViewById(R.id.id_title_view_ctrl_header_action_bar).performClick();
        assertEquals(children, content.getChildCount());

        assertFalse(page.isFinishing());
        page.findViewById(R.id.id_back_ctrl_header_action_bar).performClick();
        assertTrue(page.isFinishing());
    }
}
