/*
 * Each test builds and creates the service with Robolectric, calls onBind directly with an app id
 * extra and uses the returned binder as IInetIO. The first test goes from binding through account
 * lookup to quit; the second registers a listener, fakes network changes through the shadow
 * ConnectivityManager and reads the recorded events, cleaning up in a finally block.
 */
package com.alibaba.mobileim.channel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.channel.constant.WXType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM channel's bound service: binding joins the app to the channel, the binder keeps one account per user id,
 * and the app's quit stops the service when no app uses the channel any more; a listener added through the binder
 * hears the network's changes from the receiver the service registers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class InetIOServiceTest {

    @Test
    public void servesAnIntroducedCallerAndStopsWhenTheLastAppQuits() throws Exception {
        ServiceController<InetIOService> controller = Robolectric.buildService(InetIOService.class).create();
        InetIOService service = controller.get();
        // The cast succeeds only if onBind returns the implementation object itself rather than a
        // proxy.
        IInetIO binder = (IInetIO) service.onBind(new Intent("com.alibaba.mobileim.ACTION_WXSERVICE")
                .putExtra(InetIOService.EXTRA_APPID, 8));
        assertTrue(InetIOService.isWxService());

        IEgoAccount first = binder.getEgoAccount("seller-1");
        // A second lookup for the same user id must return the same object, not an equal copy.
        assertSame(first, binder.getEgoAccount("seller-1"));
        // Bound app ids are kept as strings, so app id 8 appears as "8".
        assertTrue(binder.getBoundAppIds().contains("8"));

        binder.quit(8);
        // App 8 is the only app bound here, so its quit leaves no app on the channel and the
        // service calls stopSelf.
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
        controller.destroy();
    }

    @Test
    public void aListenerAddedThroughTheBinderHearsNetworkChanges() throws Exception {
        ServiceController<InetIOService> controller = Robolectric.buildService(InetIOService.class).create();
        IInetIO binder = (IInetIO) controller.get().onBind(new Intent().putExtra(InetIOService.EXTRA_APPID, 9));
        List<int[]> heard = new ArrayList<>();
        IWXSysListener listener = new IWXSysListener() {
            @Override
            public void onWXSysListener(int event, int value) {
                heard.add(new int[] {event, value});
            }
        };
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            binder.addWXSysListener(listener, 9);
            // Anything the listener heard while being added is dropped, so the assertions below
            // count only the faked broadcasts.
            heard.clear();
            Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // The broadcast reaches the receiver through the main looper; idling runs it before
            // the assertions.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // Exactly one event: net_state whose value is the wifi type taken from the network
            // info set above.
            assertEquals(1, heard.size());
            assertEquals(WXType.WXSysEventType.net_state.getValue(), heard.get(0)[0]);
            assertEquals(WXType.WXCommuType.commu_wifi.getValue(), heard.get(0)[1]);

            // With no active network the second event, at index 1, carries the no-network type.
            Shadows.shadowOf(cm).setActiveNetworkInfo(null);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals(WXType.WXCommuType.commu_null.getValue(), heard.get(1)[1]);
        } finally {
            // The network manager, from getInstance, keeps listeners by app id apart from the
            // service, so listener 9 is removed there explicitly before the quit and destroy.
            DataNetworkManager.getInstance().removeDataNetworkListener(9);
            binder.quit(9);
            controller.destroy();
        }
    }
}
