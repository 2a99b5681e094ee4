/*
 * Opens new contacts through the route the contact list uses, then checks its title, its two tab
 * labels in order, and that selecting a tab moves the pager.
 */
package android.alibaba.hermes.im;

import static org.junit.Assert.assertEquals;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** New contacts, opened as the contact list's "new contacts" row opens it: two tabs, new connections and new requests. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityNewContactsTest {

    @Test
    public void showsTheConnectionsAndRequestsTabsAndSwitchesPages() {
        Activity contacts = Robolectric.buildActivity(Activity.class).setup().get();
        AliSourcingHermesRouteImpl.jumpToPageAddNewContactList(contacts);
        Intent intent = Shadows.shadowOf(contacts).getNextStartedActivity();
        ActivityNewContacts page = Robolectric.buildActivity(ActivityNewContacts.class, intent).setup().get();

        assertEquals(page.getString(R.string.profile_new_contacts), page.getSupportActionBar().getTitle().toString());
        TabLayout tabs = page.findViewById(R.id.tabs);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // Exactly two tabs: index 0 is new connections and index 1 is new requests.
        assertEquals(2, tabs.getTabCount());
        assertEquals(page.getString(R.string.profile_merge_to_newconnections), tabs.getTabAt(0).getText().toString());
        assertEquals(page.getString(R.string.profile_new_requests), tabs.getTabAt(1).getText().toString());

        // No looper idle follows the select(), so the pager must already show page 1 when the next
        // line reads it, which shows the tabs drive the pager directly.
        tabs.getTabAt(1).select();
        assertEquals(1, ((ViewPager) page.findViewById(R.id.id_view_pager_new_contacts)).getCurrentItem());
    }
}
