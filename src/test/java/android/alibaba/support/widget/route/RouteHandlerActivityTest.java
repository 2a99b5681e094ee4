/*
 * Registers two leaf routes on the shared router singleton, then creates the route-forwarding
 * screen with different extras and reads the activity it starts. The forward helper checks that
 * each launch finishes the screen during create, then returns the recorded intent. The tests cover
 * an action URL and a product id turned into a detail link. They also cover which extra wins when
 * both are present, an empty intent, and a link with no route, which runs under the consented app
 * and expects the main activity.
 */
package android.alibaba.support.widget.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.nirvana.core.bus.route.LeafRouteProvider;
import android.nirvana.core.bus.route.Router;

import com.alibaba.icbu.app.seller.activity.MainActivity;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The route-forwarding screen hands its URL, or the detail link of its product, to the program's router and closes; a link that no route takes opens the app's home screen. */
@RunWith(RobolectricTestRunner.class)
public class RouteHandlerActivityTest {

    /**
     * Empty targets for the routes: only their class names are compared, so they need no layout.
     */
    public static class DetailPage extends Activity {
    }

    public static class HomePage extends Activity {
    }

    /**
     * Routes go on the process-wide router once for the whole class, so every test below sees both
     * of them.
     */
    @BeforeClass
    public static void registerRoutes() {
        Router.getInstance()
                .registerRouteProvider(new LeafRouteProvider("detail", DetailPage.class, new ArrayList<>()))
                .registerRouteProvider(new LeafRouteProvider("sc-home", HomePage.class, new ArrayList<>()));
    }

    private Intent forward(Intent intent) {
        // Only create() is run, because the screen forwards and finishes in its first lifecycle
        // step.
        ActivityController<RouteHandlerActivity> controller =
                Robolectric.buildActivity(RouteHandlerActivity.class, intent).create();
        assertTrue(controller.get().isFinishing());
        Application app = RuntimeEnvironment.getApplication();
        // Each call removes the next recorded start, so every helper call reads the one launch it
        // caused.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void actionUrlOpensItsRoutedPage() {
        Intent started = forward(new Intent().putExtra(RouteHandlerActivity.ACTION_URL, "enalibaba://detail?id=7"));
        assertEquals(DetailPage.class.getName(), started.getComponent().getClassName());
        assertEquals("enalibaba://detail?id=7", started.getDataString());
    }

    @Test
    public void productIdOpensTheDetailRouteWithTheId() {
        // Product id 62 is turned into the detail link carrying id=62, as the data string below
        // shows.
        Intent started = forward(new Intent().putExtra(RouteHandlerActivity.PRODUCT_ID, "62"));
        assertEquals(DetailPage.class.getName(), started.getComponent().getClassName());
        assertEquals("enalibaba://detail?id=62", started.getDataString());
    }

    @Test
    @Config(application = MainAppStartTest.ConsentedMainApp.class)
    public void aLinkThatNoRouteTakesOpensTheAppsHomeScreen() {
        // The host of this link matches no registered route, so forwarding falls back to the app's
        // main activity.
        Intent started = forward(new Intent().putExtra(RouteHandlerActivity.ACTION_URL, "enalibaba://noSuchPage?id=7"));
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void actionUrlWinsOverProductIdAndNeitherOpensHome() {
        Intent both = new Intent()
                .putExtra(RouteHandlerActivity.ACTION_URL, "enalibaba://sc-home?from=push")
                .putExtra(RouteHandlerActivity.PRODUCT_ID, "1");
        // With both extras present the action URL's route is taken, even though the product id
        // alone would have opened the detail page.
        assertEquals(HomePage.class.getName(), forward(both).getComponent().getClassName());
        // An intent with neither extra lands on the route registered as sc-home.
        assertEquals(HomePage.class.getName(), forward(new Intent()).getComponent().getClassName());
    }
}
