package android.alibaba.hermes.im;

import static org.junit.Assert.assertEquals;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.im.fragment.GroupMembersFragment;
import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A group's members, opened as the group profile opens them: titled with the member count, listing that group. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityGroupMembersTest {

    @Test
    public void titledWithTheCountAndListingTheGroup() {
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        AliSourcingHermesRouteImpl.jumpToPageGroupMembers(profile, "8800", 12);
        Intent intent = Shadows.shadowOf(profile).getNextStartedActivity();
        ActivityGroupMembers page = Robolectric.buildActivity(ActivityGroupMembers.class, intent).setup().get();

        assertEquals(page.getString(R.string.messenger_groupprofile_groupmembers) + " (12)",
                page.getSupportActionBar().getTitle().toString());
        Fragment members = page.getSupportFragmentManager().findFragmentById(R.id.id_hermes_common_container);
        assertEquals(GroupMembersFragment.class, members.getClass());
        assertEquals("8800", members.getArguments().getString("_target_id"));
    }
}
