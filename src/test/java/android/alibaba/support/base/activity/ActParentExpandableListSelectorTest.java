/*
 * Feeds ActParentExpandableListSelector a two-section tree through setTitleExpandedData. It then
 * inspects the action bar's custom title and the popup list that tapping the title opens. The
 * helpers build ItemExpandList nodes and search a view tree depth-first for the first ListView,
 * because the list may sit inside wrappers in the popup's content view.
 */
package android.alibaba.support.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.alibaba.support.base.model.ItemExpandList;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import org.robolectric.Shadows;

/** The older grouped section picker: the first clickable section becomes the title, and tapping the title unfolds groups with their indented children, the group labels not pickable. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActParentExpandableListSelectorTest {

    private static ItemExpandList item(String title, boolean clickable, ItemExpandList... children) {
        ItemExpandList item = new ItemExpandList();
        item.title = title;
        item.isAbleClick = clickable;
        // An item given no children gets a null childs rather than an empty list.
        item.childs = children.length == 0 ? null : new ArrayList<>(Arrays.asList(children));
        return item;
    }

    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The ViewGroup check sits in the loop condition, so a leaf view skips the loop and the
        // method returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theTitleUnfoldsGroupsWithTheirIndentedChildren() {
        ActParentExpandableListSelector page = Robolectric.buildActivity(ActParentExpandableListSelector.class, new Intent()).setup().get();
        ArrayList<ItemExpandList> sections = new ArrayList<>();
        // Inquiries is not clickable but holds two clickable children; Spam is a clickable
        // top-level section.
        sections.add(item("Inquiries", false, item("Unread", true), item("Replied", true)));
        sections.add(item("Spam", true));
        page.setTitleExpandedData(sections, true);

        View title = page.getSupportActionBar().getCustomView();
        // The first clickable entry in order is the child Unread, not the group Inquiries, so
        // Unread becomes the title.
        assertEquals("Unread", ((TextView) title.findViewById(R.id.tv_expandable_title)).getText().toString());

        title.performClick();
        PopupWindow popup = Shadows.shadowOf(page.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListAdapter rows = list(popup.getContentView()).getAdapter();
        // Four rows: Inquiries, its two children, then Spam. The groups are flattened together
        // with their children.
        assertEquals(4, rows.getCount());
        // Row 0 is the non-clickable group label and is disabled; row 1 is a child and is enabled.
        assertFalse(rows.isEnabled(0));
        assertTrue(rows.isEnabled(1));
        // Child rows get four leading spaces as indent.
        assertEquals("    Unread", ((TextView) rows.getView(1, null, null)).getText().toString());
        // With the popup open, the title's arrow is expected to be rotated to -90 degrees.
        assertEquals(-90f, title.findViewById(R.id.iv_expandable_arrow).getRotation(), 0f);
    }
}
