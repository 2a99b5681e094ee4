/*
 * Sends the widget provider its own route-action broadcast, carrying the extras of a tapped
 * product cell. It then checks the activity the provider starts and the unique work it enqueues.
 * Robolectric delivers the broadcast to the provider named in the intent once the main looper is
 * idled, and it records the started activity instead of launching it. The unique work is cancelled
 * at the end so it does not stay around for later tests.
 */
package android.alibaba.support.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.support.widget.route.RouteHandlerActivity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.work.WorkManager;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The product widget: a tap on one of its products, broadcast back to it, opens the route page with that product and its link, and schedules the widget's refresh again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ProductListAppWidgetProviderTest {

    @Test
    public void aTappedProductOpensTheRoutePageWithItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The action URL extra uses the route page's own key, while the item and position keys are
        // the provider's constants. The position travels as a string.
        Intent tap = new Intent(app, ProductListAppWidgetProvider.class).setAction(ProductListAppWidgetProvider.ROUTE_ACTION)
                .putExtra("android.alibaba.support.widget.route.actionUrl", "enalibaba://productDetail?id=62")
                .putExtra(ProductListAppWidgetProvider.EXTRA_ITEM, "62")
                .putExtra(ProductListAppWidgetProvider.POSITION, "2");
        app.sendBroadcast(tap);
        // Broadcast delivery is posted to the main looper, so the looper has to run before a
        // started activity can be read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(RouteHandlerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("62", opened.getStringExtra("android.alibaba.support.widget.route.productId"));
        assertEquals("enalibaba://productDetail?id=62", opened.getStringExtra("android.alibaba.support.widget.route.actionUrl"));
        // The activity is started from a broadcast receiver's context rather than an activity,
        // which Android allows only with the new-task flag.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // and the widget's periodic product refresh is scheduled again
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("ProductListWidgetDataUpdater").get().size());
        // Cancelling the unique work stops the enqueued refresh from carrying over into other
        // tests of the run.
        WorkManager.getInstance(app).cancelUniqueWork("ProductListWidgetDataUpdater");
    }
}
