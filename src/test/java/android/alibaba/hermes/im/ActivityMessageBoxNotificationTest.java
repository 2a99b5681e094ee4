/*
 * Starts the single-type notification page through the native action route with a message box
 * type, then checks that the type reaches the list fragment and that the page ends on its empty
 * view. The page is polled, sleeping and idling the main looper, until the empty view shows.
 */
package android.alibaba.hermes.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.hermes.im.fragment.FragmentMessageBoxNotification;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.route.NativeActionRoute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** One message box type's notifications, opened by the native action "notificationSinglePage": with none to load, the empty view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityMessageBoxNotificationTest {

    @Test
    public void listsTheGivenTypeAndShowsTheEmptyViewWhenNothingLoads() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("type", "icbu_sc_market_push");
        // doAction returns true for the "notificationSinglePage" action and leaves the started
        // intent on the caller's shadow; the bundle's "type" entry is read back below.
        assertTrue(NativeActionRoute.doAction(caller, "notificationSinglePage", args));
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(ActivityMessageBoxNotification.class.getName(), intent.getComponent().getClassName());

        ActivityMessageBoxNotification page = Robolectric.buildActivity(ActivityMessageBoxNotification.class, intent).setup().get();
        Fragment list = page.getSupportFragmentManager().findFragmentById(R.id.activity_container_view);
        // The "type" value reaches the list fragment under the MESSAGE_BOX_TYPE key unchanged.
        assertEquals("icbu_sc_market_push", list.getArguments().getString(FragmentMessageBoxNotification.MESSAGE_BOX_TYPE));
        View empty = page.findViewById(R.id.id_empty_view_single_type_fragment_notification);
        // At most 100 rounds of a 20 ms sleep plus a main looper idle, about two seconds, ending
        // early once the empty view is visible.
        for (int i = 0; i < 100 && empty.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
        // In the empty state the refresh layout is GONE while the empty view is VISIBLE.
        assertEquals(View.GONE, page.findViewById(R.id.refresh_layout).getVisibility());
    }
}
