/*
 * Uses the singleton TimerBus with two listeners: one appends every tick, and the other records a
 * single tick and then unregisters itself inside onTick. Idling the main looper for 2500 ms must
 * give the self-removing listener exactly one tick and the other listener three. Three ticks in
 * 2.5 seconds fits one tick at the start and one each second after it, at roughly 0, 1000 and 2000
 * ms. The removal inside a tick must not stop the remaining listener.
 */
package com.taobao.alilive.aliliveframework.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The one-second bus that drives the live room's countdowns. */
@RunWith(RobolectricTestRunner.class)
public class TimerBusTest {

    @Test
    public void listenerThatUnregistersOnTickLeavesTheOthersTicking() {
        final TimerBus bus = TimerBus.getInstance();
        final List<Long> onceTicks = new ArrayList<>();
        final List<Long> otherTicks = new ArrayList<>();
        TimerBus.TimerListener once = new TimerBus.TimerListener() {
            @Override
            public void onTick(long time) {
                onceTicks.add(time);
                // The listener unregisters itself while the bus is delivering this tick, which is
                // the case under test.
                bus.unRegisterListener(this);
            }
        };
        TimerBus.TimerListener other = otherTicks::add;
        bus.registerListener(other);
        bus.registerListener(once);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

        assertEquals(1, onceTicks.size());
        assertEquals(3, otherTicks.size());
        // The bus is a singleton, so the remaining listener is removed here to keep it from
        // ticking into later tests.
        bus.unRegisterListener(other);
    }
}
