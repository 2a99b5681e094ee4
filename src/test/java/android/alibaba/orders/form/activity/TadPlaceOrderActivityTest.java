package android.alibaba.orders.form.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.orders.R;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;

import com.alibaba.hermes.im.HermesSignedInMember;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The route "placeTadOrder" opens the order form for the product of its arguments; offline the form tells so and closes at once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TadPlaceOrderActivityTest {

    @Before
    public void signIn() {
        HermesSignedInMember.signIn("ali7");
    }

    @After
    public void signOut() {
        HermesSignedInMember.signOut();
    }

    private static Intent routed() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle args = new Bundle();
        args.putString(TadPlaceOrderActivity.PRODUCT_ID, "p1");
        args.putInt(TadPlaceOrderActivity.PRODUCT_COUNT, 3);
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://placeTadOrder", args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TadPlaceOrderActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void offlineTheFormClosesAtOnce() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TadPlaceOrderActivity page = Robolectric.buildActivity(TadPlaceOrderActivity.class, routed()).setup().get();
        assertEquals(page.getString(R.string.wholesale_place_order), page.getSupportActionBar().getTitle().toString());
        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.scan_no_network), ShadowToast.getTextOfLatestToast());
    }
}
