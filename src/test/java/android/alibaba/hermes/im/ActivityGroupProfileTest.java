package android.alibaba.hermes.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A group's profile, opened from the group chat with the group's id: its members row opens the group's member list and it stays open until the group is destroyed; without an id it closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityGroupProfileTest {

    @Test
    public void opensItsMembersAndStaysOpenUntilTheGroupIsDestroyed() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AliSourcingHermesRouteImpl.jumpToPageGroupProfile(from, "1001", 7);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(ActivityGroupProfile.class.getName(), intent.getComponent().getClassName());
        ActivityGroupProfile page = Robolectric.buildActivity(ActivityGroupProfile.class, intent).setup().get();
        assertFalse(page.isFinishing());
        // its members row opens this group's member list
        page.findViewById(R.id.id_group_profile_members).performClick();
        Intent members = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityGroupMembers.class.getName(), members.getComponent().getClassName());
        assertEquals("1001", members.getStringExtra("_target_id"));
        // the chat service tells its tribe listeners that the group is gone
        page.onTribeDestroyed(null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void closesWithoutAGroupId() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AliSourcingHermesRouteImpl.jumpToPageGroupProfile(from, null, 7);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        ActivityGroupProfile page = Robolectric.buildActivity(ActivityGroupProfile.class, intent).setup().get();
        assertTrue(page.isFinishing());
    }
}
