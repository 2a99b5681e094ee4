/*
 * Registers the receiver on the Robolectric application and switches the shadow active network
 * between Wi-Fi and mobile, sending a connectivity broadcast each time. It checks both the
 * receiver's Wi-Fi flag and the values its listener got. The finally block clears the listener and
 * unregisters, so no later broadcast reaches it.
 */
package movie.taobao.com.videocache.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The video cache's network receiver: registered, it follows whether the active network is Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class VideoCacheNetWorkReceiverTest {

    /**
     * Sets the active network on the shadow ConnectivityManager first, so the receiver reads the
     * new type when the broadcast arrives. Idling the main looper delivers the broadcast before
     * the helper returns.
     */
    private static void network(Application app, int type) {
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachConnectivityChangeUpdatesTheWifiStateAndTellsTheListener() {
        Application app = RuntimeEnvironment.getApplication();
        VideoCacheNetWorkReceiver receiver = VideoCacheNetWorkReceiver.register(app);
        List<Boolean> told = new ArrayList<>();
        // told collects the boolean from each callback, in order.
        receiver.setNetWorkChangeListener(told::add);
        try {
            network(app, ConnectivityManager.TYPE_WIFI);
            assertTrue(receiver.isWifi());
            network(app, ConnectivityManager.TYPE_MOBILE);
            assertFalse(receiver.isWifi());
            // Trace: Wi-Fi gives true and mobile gives false, so exactly one callback per change
            // yields [true, false].
            assertEquals(List.of(true, false), told);
        } finally {
            receiver.setNetWorkChangeListener(null);
            VideoCacheNetWorkReceiver.unRegister(app);
        }
    }
}
