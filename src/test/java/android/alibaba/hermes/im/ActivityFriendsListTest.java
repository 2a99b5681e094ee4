package android.alibaba.hermes.im;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The friends' tag list, opened from the contacts page's tag row: titled as friends, its list holds no group while no one is signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityFriendsListTest {

    @Test
    public void opensTitledWithAnEmptyListWhileSignedOut() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AliSourcingHermesRouteImpl.jumpToPageContactTagsList(from);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(ActivityFriendsList.class.getName(), intent.getComponent().getClassName());
        ActivityFriendsList page = Robolectric.buildActivity(ActivityFriendsList.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.profile_notes_information_friends), page.getSupportActionBar().getTitle().toString());
        android.widget.ExpandableListView list = page.findViewById(R.id.list);
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
    }
}
