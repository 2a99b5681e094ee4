/*
 * Opens TagsActivity with a plain intent and waits for its expandable list to get groups. It then
 * checks the title, that there are exactly two groups with custom tags first and business tags
 * second, and that both start expanded.
 */
package android.alibaba.hermes.im.ui.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.businessfriends.model.TagGroup;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Contact tags, opened as the contact list's "tags" row opens them: custom and business groups, both expanded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TagsActivityTest {

    @Test
    public void listsTheCustomAndBusinessGroupsExpanded() throws Exception {
        Activity contacts = Robolectric.buildActivity(Activity.class).setup().get();
        TagsActivity page = Robolectric.buildActivity(TagsActivity.class, new Intent(contacts, TagsActivity.class)).setup().get();
        ExpandableListView list = page.findViewById(R.id.activity_tags_lv);
        // Groups can arrive after setup, so each pass sleeps 20 ms of real time and then drains
        // the main looper. The loop runs at most 100 times, about two seconds, and stops as soon
        // as a group appears.
        for (int i = 0; i < 100 && list.getExpandableListAdapter().getGroupCount() == 0; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(page.getString(R.string.profile_notes_information_tags), page.getSupportActionBar().getTitle().toString());
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        assertEquals(2, groups.getGroupCount());
        assertEquals(page.getString(R.string.profile_notes_information_custom_tags), ((TagGroup) groups.getGroup(0)).getGroupName());
        assertEquals(page.getString(R.string.profile_notes_information_business_tags), ((TagGroup) groups.getGroup(1)).getGroupName());
        // Both groups must already be expanded without any click; isGroupExpanded reads the list
        // view's state, not the adapter's.
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
    }
}
