/*
 * Triggers the native action for the one-touch shipment list from a plain caller, then builds the
 * started page from the captured intent. The test reads the list fragment's arguments to see which
 * orders it was asked for and how it is laid out.
 */
package android.alibaba.onetouch.order.list.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.onetouch.order.list.fragment.FragmentOrderList;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.route.NativeActionRoute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The one-touch order list, opened by the native action "oneTouchTodoList": lists all orders. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityOrderListTest {

    @Test
    public void listsAllOrders() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // doAction returns true when it handles the action. The empty Bundle means nothing extra
        // is passed to the page.
        assertTrue(NativeActionRoute.doAction(caller, NativeActionRoute.ONE_TOUCH_SHIPMENT_LIST, new Bundle()));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // The action opens ActivityOrderList directly, so the intent names that class.
        assertEquals(ActivityOrderList.class.getName(), intent.getComponent().getClassName());

        ActivityOrderList page = Robolectric.buildActivity(ActivityOrderList.class, intent).setup().get();
        Fragment list = page.getSupportFragmentManager().findFragmentById(R.id.id_fragment_content_activity_order_list);
        assertTrue(list instanceof FragmentOrderList);
        // "QUERY_ALL" is the state the list is given, which means no state filter is applied.
        assertEquals("QUERY_ALL", list.getArguments().getString("billState"));
        // getBoolean gives false for a missing key too, so this passes whether "isfullScreen" is
        // false or not set at all.
        assertFalse(list.getArguments().getBoolean("isfullScreen"));
    }
}
