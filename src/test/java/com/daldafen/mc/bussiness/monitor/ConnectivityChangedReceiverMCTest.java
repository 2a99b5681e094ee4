/*
 * Calls ConnectivityChangedReceiverMC.onReceive with a connectivity broadcast and collects the
 * NetworkChangeEvent values it posts on MsgBus. Without the network-state permission nothing is
 * posted. With it, each broadcast posts whether an active network is present.
 */
package com.daldafen.mc.bussiness.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.NetworkChangeEvent;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The message center's connectivity receiver, as the system's connectivity broadcast reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ConnectivityChangedReceiverMCTest {

    /**
     * Bus listener that records the connection flag of each NetworkChangeEvent delivered to
     * onEvent while registered, in order.
     */
    public static class Events {
        final List<Boolean> seen = new ArrayList<>();

        public void onEvent(NetworkChangeEvent event) {
            seen.add(event.connection);
        }
    }

    @Test
    public void postsWhetherTheNetworkIsUpOnlyWithThePermission() {
        Application app = RuntimeEnvironment.getApplication();
        Context kept = AppContext.getInstance().getContext();
        Events events = new Events();
        MsgBus.register(events);
        try {
            Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
            ConnectivityChangedReceiverMC receiver = new ConnectivityChangedReceiverMC();
            // The permission is changed on the application behind AppContext's context, the one
            // the test expects the receiver's check to use, not on the context passed to
            // onReceive.
            Shadows.shadowOf((Application) kept.getApplicationContext()).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
            receiver.onReceive(app, change);
            assertTrue(events.seen.isEmpty());

            Shadows.shadowOf((Application) kept.getApplicationContext()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
            // Robolectric's default active network counts as connected, so this broadcast posts
            // true.
            receiver.onReceive(app, change);
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network, the next broadcast posts false, giving the list [true,
            // false].
            Shadows.shadowOf(cm).setActiveNetworkInfo(null);
            receiver.onReceive(app, change);
            assertEquals(List.of(true, false), events.seen);
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving the listener on the
            // shared bus.
            MsgBus.unregister(events);
        }
    }
}
