/*
 * Registers a tab listener with the desktop service and dispatches tab-show events for that tab
 * and for an unregistered one. It then sets a bubble count and reads the DesktopTabEvent delivered
 * on the message bus. The bus subscription and the service's listenerMap outlive the test, so
 * finally unregisters the subscriber and removes the tab code from the map.
 */
package com.taobao.daldafen.desktop.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.api.desktop.DeskTopEvent;
import com.alibaba.icbu.alisupplier.api.desktop.IDesktopService;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.desktop.event.DesktopTabEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The desktop service (registered by the bundle on lazy init): a registered tab gets the desktop events for its code, and a bubble count goes out on the bus. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class DesktopServiceImplTest {

    /**
     * The bus finds onEventMainThread by its name, and its calls are only counted after the main
     * looper has been idled below.
     */
    public static class Bubbles {
        final List<DesktopTabEvent> events = new ArrayList<>();

        public void onEventMainThread(DesktopTabEvent event) {
            events.add(event);
        }
    }

    @Test
    public void aRegisteredTabGetsItsEventsAndBubblesGoOutOnTheBus() {
        IDesktopService desktop = ServiceManager.getInstance().getService(IDesktopService.class);
        assertTrue(desktop instanceof DesktopServiceImpl);
        List<DeskTopEvent> received = new ArrayList<>();
        // received::add is the tab's listener, and only dispatches naming t8_tab are expected to
        // reach it.
        desktop.registerTab("t8_tab", Fragment.class, received::add);
        Bubbles bubbles = new Bubbles();
        MsgBus.register(bubbles);
        try {
            DesktopServiceImpl.dispatchTabPageShow("t8_tab", 3, "open");
            // A code with no registered tab reaches no listener, so received still holds one
            // event.
            DesktopServiceImpl.dispatchTabPageShow("other_tab", 3, "open");
            assertEquals(1, received.size());
            // Fields pass straight through: the second argument 3 becomes arg1, "open" becomes
            // arg2, and what is TAB_SHOW.
            assertEquals(DeskTopEvent.TAB_SHOW, received.get(0).what);
            assertEquals(3, received.get(0).arg1);
            assertEquals("open", received.get(0).arg2);

            desktop.setTabBubble(3300L, "t8_tab", 7);
            // Idled so that any delivery queued on the main thread has run before the events are
            // counted.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, bubbles.events.size());
            assertEquals(DesktopTabEvent.EVENT_BUBBLE, bubbles.events.get(0).type);
            assertEquals(7, bubbles.events.get(0).number);
        } finally {
            MsgBus.unregister(bubbles);
            // Holds listenerMap's monitor while removing t8_tab, so the tab registered above does
            // not reach later tests.
            synchronized (DesktopServiceImpl.ServerImpl.getInstance().listenerMap) {
                DesktopServiceImpl.ServerImpl.getInstance().listenerMap.remove("t8_tab");
            }
        }
    }
}
