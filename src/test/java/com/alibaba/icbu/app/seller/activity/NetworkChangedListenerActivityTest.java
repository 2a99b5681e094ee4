/*
 * A single test builds AtmConversationActivity, which extends the network-listening screen, and
 * pushes network states through the NetworkChangedListenerManager singleton. After each push it
 * checks the net_warn view. A state of -1 shows the warning and 1 hides it. After the screen is
 * destroyed, a -1 leaves the view unchanged, which shows the screen is no longer notified.
 */
package com.alibaba.icbu.app.seller.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.atm.AtmConversationActivity;
import com.alibaba.icbu.app.seller.listener.NetworkChangedListenerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A screen hears network changes from its creation to its destruction; checked through
 * AtmConversationActivity, which extends it and shows its network warning on "no network" (-1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class NetworkChangedListenerActivityTest {

    @Test
    public void networkChangesReachTheScreenUntilItIsDestroyed() {
        ActivityController<AtmConversationActivity> controller = Robolectric.buildActivity(AtmConversationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AtmConversationActivity.class)
                        .putExtra("openInTab", true)).setup();
        // Idles the main looper so any work posted during setup runs before the warning's starting
        // state is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View warning = controller.get().findViewById(R.id.net_warn);
        assertEquals(View.GONE, warning.getVisibility());

        // The assertion follows without idling the looper, so the manager must reach the screen's
        // listener at once on this thread.
        NetworkChangedListenerManager.getInstance().notifyListener(-1);
        assertEquals(View.VISIBLE, warning.getVisibility());
        NetworkChangedListenerManager.getInstance().notifyListener(1);
        assertEquals(View.GONE, warning.getVisibility());

        // Walks through pause and stop to destroy as the system would; the view reference stays
        // readable afterwards, so GONE proves the -1 never arrived.
        controller.pause().stop().destroy();
        NetworkChangedListenerManager.getInstance().notifyListener(-1);
        assertEquals(View.GONE, warning.getVisibility());
    }
}
