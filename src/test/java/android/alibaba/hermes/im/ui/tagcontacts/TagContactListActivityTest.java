/*
 * Starts TagContactListActivity with the intent that getStartActivityIntent builds for a tag, and
 * checks that the title is the tag's value and that a ContactListFragment fills the container.
 * Started again with no tag, the screen must finish at once.
 */
package android.alibaba.hermes.im.ui.tagcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.businessfriends.model.ContactsTag;
import android.app.Activity;
import android.content.Intent;

import android.alibaba.hermes.im.ui.contactlist.ContactListFragment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The contacts of one tag, opened with the intent the tags screen builds for a tapped tag: titled by the tag. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TagContactListActivityTest {

    @Test
    public void titledByTheTagAndClosedWithoutOne() {
        Activity tags = Robolectric.buildActivity(Activity.class).setup().get();
        ContactsTag tag = new ContactsTag();
        // The key matches no string resource, so the expected title Big buyers shows that the
        // value set next is used when the key does not resolve.
        tag.setTagMcmsKey("tag_key_not_in_resources");
        tag.setTagMcmsValue("Big buyers");
        Intent intent = TagContactListActivity.getStartActivityIntent(tags, tag);
        TagContactListActivity page = Robolectric.buildActivity(TagContactListActivity.class, intent).setup().get();

        assertEquals("Big buyers", page.getSupportActionBar().getTitle().toString());
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.activity_container_view) instanceof ContactListFragment);

        Intent noTag = new Intent(tags, TagContactListActivity.class);
        // With no tag in the intent, the screen finishes during setup instead of showing an empty
        // list.
        assertTrue(Robolectric.buildActivity(TagContactListActivity.class, noTag).setup().get().isFinishing());
    }
}
