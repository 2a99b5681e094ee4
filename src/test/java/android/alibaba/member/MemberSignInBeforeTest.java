package android.alibaba.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.orders.manager.activity.OrderListActivity;
import android.app.Activity;
import android.nirvana.core.bus.route.Router;

import com.alibaba.hermes.im.HermesSignedInMember;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The sign-in gate of member-only routes ("orderList" here): the screen opens for a signed-in member only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MemberSignInBeforeTest {

    @Test
    public void theScreenOpensForASignedInMemberOnly() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().getRouteApi().jumpPage(caller, "enalibaba://orderList");
        // With no member, the route must start nothing on the caller, so a null next-started
        // intent is the pass condition.
        assertNull(shadowOf(caller).getNextStartedActivity());

        HermesSignedInMember.signIn("ali7");
        try {
            Router.getInstance().getRouteApi().jumpPage(caller, "enalibaba://orderList");
            // The first jump left the started queue empty, so this reads only the start made by
            // the signed-in jump.
            assertEquals(OrderListActivity.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());
        } finally {
            HermesSignedInMember.signOut();
        }
    }
}
