/*
 * Two tests of ParentListSelectorActivity's header. One hands it three section titles, taps the
 * title, takes the unfolded list from the last child of the content frame and picks a row. The
 * other turns selection off and checks that the header hides its arrow and right button and that a
 * tap adds nothing to the content frame.
 */
package android.alibaba.support.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import org.robolectric.annotation.Config;

/** The section-picker screen base: tapping its title unfolds the sections, picking one shows it as the title; with selection disabled the title does nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ParentListSelectorActivityTest {

    @Test
    public void theTitleUnfoldsTheSectionsAndShowsThePickedOne() {
        ParentListSelectorActivity page = Robolectric.buildActivity(ParentListSelectorActivity.class, new Intent()).setup().get();
        TextView title = page.findViewById(R.id.id_title_ctrl_header_action_bar);
        View titleView = page.findViewById(R.id.id_title_view_ctrl_header_action_bar);
        page.setTitles(new ArrayList<>(Arrays.asList("All", "Unread", "Starred")));

        titleView.performClick();
        // the unfolded sections lie over the page, last in its content frame
        ViewGroup content = page.findViewById(android.R.id.content);
        View unfolded = content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, unfolded.getVisibility());
        ListView sections = unfolded.findViewById(R.id.id_activity_parent_list_list);
        assertEquals(3, sections.getAdapter().getCount());
        // No row view is passed, only position 1 and id 1, which is the Unread row of All, Unread,
        // Starred.
        sections.performItemClick(null, 1, 1);

        // The picked section becomes the header title.
        assertEquals("Unread", title.getText().toString());
    }

    @Test
    public void withSelectionDisabledTheTitleOpensNothing() {
        ParentListSelectorActivity page = Robolectric.buildActivity(ParentListSelectorActivity.class, new Intent()).setup().get();
        ImageView arrow = page.findViewById(R.id.id_arrow_ctrl_header_action_bar);
        View rightButton = page.findViewById(R.id.id_button1_ctrl_header_action_bar);
        View titleView = page.findViewById(R.id.id_title_view_ctrl_header_action_bar);

        ViewGroup content = page.findViewById(android.R.id.content);
        int children = content.getChildCount();

        // Selection is turned off before the tap, so the tap runs with selection off.
        page.disableSelection(true);
        titleView.performClick();

        assertTrue(page.isDisableSelection());
        // The arrow is GONE and takes no space, while the right button is INVISIBLE and keeps its
        // space.
        assertEquals(View.GONE, arrow.getVisibility());
        assertEquals(View.INVISIBLE, rightButton.getVisibility());
        // The child count is the same as before the tap, so no section list was added.
        assertEquals(children, content.getChildCount());
    }
}
