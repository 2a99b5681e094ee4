/*
 * Swaps the connectivity dispatcher's static instance, by reflection, for one that records each
 * event in a shared list, then feeds connectivity broadcasts to the two receiver classes. The
 * Wi-Fi state is set through the shadow ConnectivityManager before each broadcast, and the
 * receiver reads it when called. One helper runs the same sequence against both receivers. The
 * instance is set back to null after each test.
 */
package android.taobao.windvane.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A connectivity broadcast that finds Wi-Fi connected tells the connectivity dispatcher (event 4001), in both receivers. */
@RunWith(RobolectricTestRunner.class)
public class WVConnectivityChangeReceiveTest {

    /**
     * Static so the anonymous dispatcher and the helper share it; it is cleared before each test.
     */
    static final List<Integer> EVENTS = new ArrayList<>();

    static void setDispatcher(ConnectivityDispatcher dispatcher) throws ReflectiveOperationException {
        // The singleton field is private, so it is opened by reflection; the null target below
        // sets the static field.
        Field instance = ConnectivityDispatcher.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, dispatcher);
    }

    static void setWifi(NetworkInfo.State state) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // State CONNECTED pairs with detailed state CONNECTED, and any other state with
        // DISCONNECTED; subtype 0 and available true stay fixed.
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    @Before
    public void recordEvents() throws ReflectiveOperationException {
        EVENTS.clear();
        // Only dispatchEvent is overridden, so every event a receiver sends is appended to EVENTS
        // in order.
        setDispatcher(new ConnectivityDispatcher() {
            @Override
            public void dispatchEvent(int event) {
                EVENTS.add(event);
            }
        });
    }

    @After
    public void reset() throws ReflectiveOperationException {
        // Clearing the static field keeps the recording dispatcher from reaching later tests.
        setDispatcher(null);
    }

    private static void assertWifiConnectedDispatches4001AndOtherStatesNothing(BroadcastReceiver receiver) {
        Application app = RuntimeEnvironment.getApplication();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        // Disconnected Wi-Fi with the connectivity action, and any other action, must add nothing
        // to the list.
        setWifi(NetworkInfo.State.DISCONNECTED);
        receiver.onReceive(app, change);
        receiver.onReceive(app, new Intent("other"));
        assertEquals(new ArrayList<Integer>(), EVENTS);

        setWifi(NetworkInfo.State.CONNECTED);
        receiver.onReceive(app, change);
        // Exactly one event, 4001, for the single broadcast sent while Wi-Fi is connected.
        assertEquals(List.of(4001), EVENTS);
    }

    @Test
    public void wifiConnectedDispatches4001AndOtherStatesNothing() {
        assertWifiConnectedDispatches4001AndOtherStatesNothing(new WVConnectivityChangeReceive());
    }

    @Test
    public void theStandardModalCopyDoesTheSame() {
        assertWifiConnectedDispatches4001AndOtherStatesNothing(
                new android.taobao.windvane.standardmodal.WVConnectivityChangeReceive());
    }

    @Test
    public void aDeviceWithoutWifiDispatchesNothing() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // With no Wi-Fi network info at all, both receivers must handle the null without
        // dispatching.
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        new WVConnectivityChangeReceive().onReceive(app, change);
        new android.taobao.windvane.standardmodal.WVConnectivityChangeReceive().onReceive(app, change);
        assertEquals(new ArrayList<Integer>(), EVENTS);
    }
}
