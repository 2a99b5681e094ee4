package com.taobao.qianniu.android.newrainbow.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The channel's host service: started sticky by the host, and binding guests get the executor that the host attached (HostCore, which attaches it, is outside the build). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class HostServiceTest {

    @Test
    public void startsStickyAndHandsTheHostsExecutorToABindingGuest() {
        Application app = RuntimeEnvironment.getApplication();
        HostService.start(app);
        // the start queues other services first
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        while (!HostService.class.getName().equals(started.getComponent().getClassName())) {
            started = Shadows.shadowOf(app).getNextStartedService();
        }
        assertEquals(HostService.class.getName(), started.getComponent().getClassName());
        HostService service = Robolectric.buildService(HostService.class, started).create().get();
        assertEquals(Service.START_STICKY, service.onStartCommand(started, 0, 1));

        // a guest binding before the host attached its executor gets no connection
        assertNull(service.onBind(new Intent(app, HostService.class)));
        Binder executor = new Binder();
        HostService.attach(executor);
        try {
            assertSame(executor, service.onBind(new Intent(app, HostService.class)));
        } finally {
            HostService.attach(null);
        }

        HostService.stop(app);
        Intent stopped = Shadows.shadowOf(app).getNextStoppedService();
        while (!HostService.class.getName().equals(stopped.getComponent().getClassName())) {
            stopped = Shadows.shadowOf(app).getNextStoppedService();
        }
    }
}
