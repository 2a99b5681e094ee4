/*
 * Opens ConnectionsActivity with a plain intent and waits until its header title has text. It then
 * checks that the title shows the all section with a count of zero and that a ContactListFragment
 * fills the container. Clicking the title opens a section list, found by walking the view tree
 * from the decor view. Its adapter must hold three ConnectionGroup items, which
 * getSectionDisplayName renders as all, merged and unmerged, each followed by (0).
 */
package android.alibaba.hermes.im.ui.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.hermes.im.ui.contactlist.ContactListFragment;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Connections, opened as the contact list's connections row opens them: the all, merged and unmerged sections, all shown first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ConnectionsActivityTest {

    @Test
    public void offersTheAllMergedAndUnmergedSectionsWithAllFirst() throws Exception {
        Activity contacts = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectionsActivity page = Robolectric.buildActivity(ConnectionsActivity.class, new Intent(contacts, ConnectionsActivity.class)).setup().get();
        TextView title = page.findViewById(R.id.id_title_ctrl_header_action_bar);
        // The title can be filled after setup returns, so LocalGateway.await polls until it has
        // text instead of reading it at once.
        LocalGateway.await(() -> title.getText().length() > 0);
        // Each section reads as its name followed by its count in parentheses; with no connections
        // loaded, the count is 0.
        String all = page.getString(R.string.profile_notes_information_connections) + "(0)";
        assertEquals(all, title.getText().toString());
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.activity_container_view) instanceof ContactListFragment);

        page.findViewById(R.id.id_title_view_ctrl_header_action_bar).performClick();
        // The list is found by walking from the window's decor view, not by looking it up by id.
        ListAdapter sections = sectionList(page.getWindow().getDecorView());
        assertEquals(3, sections.getCount());
        assertEquals(all, page.getSectionDisplayName((ConnectionGroup) sections.getItem(0)));
        assertEquals(page.getString(R.string.profile_merged) + "(0)", page.getSectionDisplayName((ConnectionGroup) sections.getItem(1)));
        assertEquals(page.getString(R.string.profile_unmerged) + "(0)", page.getSectionDisplayName((ConnectionGroup) sections.getItem(2)));
    }

    /** The section list the title opens: the one list of the page that has an adapter. */
    private static ListAdapter sectionList(View view) {
        // The search is depth-first. A ListView that has an adapter is returned at once; otherwise
        // each child of a ViewGroup is searched in order and the first match wins. A ListView with
        // no adapter is still a ViewGroup, so its children are searched too.
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            return ((ListView) view).getAdapter();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListAdapter found = sectionList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // null means no such list lies under this view, which lets the caller's loop go on to
        // later siblings.
        return null;
    }
}
