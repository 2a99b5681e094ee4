/*
 * Three Robolectric tests of ParentBaseActivity. They cover the route string it derives from its
 * starting intent, the pending transition set by finishActivity, and how its registerReceiver and
 * unregisterReceiver behave. flagsOf finds a receiver among the application's registered wrappers
 * by identity and returns its flags, or -1 when it is not registered.
 */
package android.alibaba.support.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/** The base of the app's screens, opened by a route link: it names its route after the link, closes with the sliding close animation, keeps the receivers it registers private unless exported and never throws on unregistering. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ParentBaseActivityTest {

    @Test
    public void namesItsRouteAfterTheLinkAndClosesWithTheSlide() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("enalibaba://orderDetail?orderId=42"));
        ParentBaseActivity page = Robolectric.buildActivity(ParentBaseActivity.class, link).setup().get();
        // The whole link, including scheme, host and query, is kept as the route.
        assertEquals("enalibaba://orderDetail?orderId=42", page.getRealTimeActivityRoute());
        assertFalse(page.isFinishing());

        page.finishActivity();

        assertTrue(page.isFinishing());
        // Robolectric records the pending transition on the shadow, so these lines read back the
        // close-in and close-out animations that finishActivity set.
        assertEquals(R.anim.anim_window_close_in, Shadows.shadowOf(page).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.anim_window_close_out, Shadows.shadowOf(page).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void withoutALinkTheRouteIsEmpty() {
        ParentBaseActivity page = Robolectric.buildActivity(ParentBaseActivity.class, new Intent()).setup().get();
        // An intent with no data gives the literal route emptyRoute.
        assertEquals("emptyRoute", page.getRealTimeActivityRoute());
    }

    private static int flagsOf(ParentBaseActivity page, BroadcastReceiver receiver) {
        for (ShadowApplication.Wrapper registered : Shadows.shadowOf(page.getApplication()).getRegisteredReceivers()) {
            if (registered.broadcastReceiver == receiver) {
                return registered.flags;
            }
        }
        return -1;
    }

    @Test
    public void receiversItRegistersStayPrivateUnlessExportedAndUnregisteringNeverThrows() {
        ParentBaseActivity page = Robolectric.buildActivity(ParentBaseActivity.class, new Intent()).setup().get();
        List<String> heard = new ArrayList<>();
        BroadcastReceiver plain = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        };
        BroadcastReceiver exported = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        page.registerReceiver(plain, new IntentFilter("p5.ORDER_CHANGED"));
        page.registerReceiver(exported, new IntentFilter("p5.SHARED"), Context.RECEIVER_EXPORTED);

        // For the plain receiver only the NOT_EXPORTED bit is checked, so other flags may be set
        // alongside it.
        assertEquals(Context.RECEIVER_NOT_EXPORTED, flagsOf(page, plain) & Context.RECEIVER_NOT_EXPORTED);
        // The exported receiver keeps exactly the flag it was registered with.
        assertEquals(Context.RECEIVER_EXPORTED, flagsOf(page, exported));
        // setPackage makes the broadcast explicit to this app. Idling the main looper delivers it
        // before the assertion runs.
        page.sendBroadcast(new Intent("p5.ORDER_CHANGED").setPackage(page.getPackageName()));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("p5.ORDER_CHANGED"), heard);

        // Unregistering the same receiver twice and passing null must not throw. After that the
        // plain receiver hears nothing more, so heard stays at one entry.
        page.unregisterReceiver(plain);
        page.unregisterReceiver(plain);
        page.unregisterReceiver(null);
        page.sendBroadcast(new Intent("p5.ORDER_CHANGED").setPackage(page.getPackageName()));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
        page.unregisterReceiver(exported);
    }
}
