/*
 * Robolectric tests of the TAD order form, reached through the router with product id p1 and a
 * count of 3. One test waits until a second dialog has been shown and checks that the latest one
 * carries the server status error. It then checks that dismissing that dialog finishes the form.
 * The other test clears the active network before the form is built, and the form finishes during
 * setup with the no-network toast.
 */
package android.alibaba.orders.form.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.orders.R;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The route "placeTadOrder": the buyer's right to order is checked first and a refusal is told in a dialog whose closing closes the form; offline the form closes at once. */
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

    /**
     * Depth-first search of the view tree: true when any TextView in it shows exactly the text,
     * false once every branch is searched without a match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a fresh routed intent for each test and checks that it targets the order form before
     * returning it.
     */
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
    public void aRefusedOrderRightIsToldAndClosesTheForm() throws Exception {
        TadPlaceOrderActivity page = Robolectric.buildActivity(TadPlaceOrderActivity.class, routed()).setup().get();
        // Waits until at least two dialogs have been shown, up to 100 rounds of 20 ms; the latest
        // one shown is the one checked below.
        for (int i = 0; i < 100 && ShadowDialog.getShownDialogs().size() < 2; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        // Searches the dialog's whole decor view, since the text sits somewhere in its children.
        assertTrue(shows(refusal.getWindow().getDecorView(), page.getString(R.string.str_server_status_err)));
        assertFalse(page.isFinishing());

        // Idling the looper after the dismiss lets the dismiss handling run, after which the form
        // is finishing.
        refusal.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
    }

    @Test
    public void offlineTheFormClosesAtOnce() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the form sees the device as offline from the moment it is
        // created.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TadPlaceOrderActivity page = Robolectric.buildActivity(TadPlaceOrderActivity.class, routed()).setup().get();
        // The order title is still set, and the form finishes within the same setup with the
        // no-network toast.
        assertEquals(page.getString(R.string.wholesale_place_order), page.getSupportActionBar().getTitle().toString());
        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.scan_no_network), ShadowToast.getTextOfLatestToast());
    }
}
