/*
 * Launches the second contacts screen through its start helper from a bare activity, builds it
 * from the captured intent, and checks that its pager holds two pages. Clicking the search box
 * must start the search action for the same account with type 12. The package manager must also
 * resolve that intent to an activity, so a missing manifest entry fails here even when the intent
 * itself is right.
 */
package com.taobao.qianniu.module.im.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The contacts screen opened from the conversation title: a friends tab and a groups tab; its search box opens the contact search of the account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WWContactActivityV2Test {

    @Test
    public void showsFriendsAndGroupsAndSearchesTheAccountsContacts() {
        Activity conversations = Robolectric.buildActivity(Activity.class).setup().get();
        WWContactActivityV2.start(conversations, "cntaobaoseller");
        Intent intent = Shadows.shadowOf(conversations).getNextStartedActivity();
        WWContactActivityV2 page = Robolectric.buildActivity(WWContactActivityV2.class, intent).setup().get();
        // Idling lets pages added after setup be counted.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewPager) page.findViewById(R.id.viewPager)).getAdapter().getCount());

        page.findViewById(R.id.search_layout).performClick();
        Intent search = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals("com.alibaba.icbu.app.seller.action.ww.search", search.getAction());
        assertEquals("cntaobaoseller", search.getStringExtra("account_id"));
        // Default 0 makes a missing type extra fail.
        assertEquals(12, search.getIntExtra("type", 0));
        // the program's manifest answers the search action
        assertTrue(page.getPackageManager().resolveActivity(search, 0) != null);
    }
}
