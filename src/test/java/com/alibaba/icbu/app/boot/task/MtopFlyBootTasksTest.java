/*
 * Tests the two MtopFly boot tasks. Each test waits for the start to settle, clears the state its
 * task sets, runs the task with BootTasks.run and inspects the result. The route test looks for
 * RouteBefore in the Router's global before-list. The setup test uses the installed bridge to
 * round-trip a string through the mtop_fly_disk preference and to read a locale parameter.
 */
package com.alibaba.icbu.app.boot.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.nirvana.core.bus.route.Router;

import com.alibaba.icbu.alisupplier.mtopfly.IMtopFlyBridge;
import com.alibaba.icbu.alisupplier.mtopfly.MtopFly;
import com.alibaba.icbu.alisupplier.mtopfly.inner.control.RouteManager;
import com.alibaba.icbu.alisupplier.mtopfly.inner.hook.RouteBefore;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The two MtopFly boot tasks: one hooks MtopFly into every route, the other gives it its bridge to the disk and to the request's own parameters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MtopFlyBootTasksTest {

    @Test
    public void routeTaskHooksMtopFlyIntoTheRoutes() throws Exception {
        BootTasks.awaitStart();
        Field befores = Router.class.getDeclaredField("mGlobalBeforeList");
        befores.setAccessible(true);
        // Nulls the Router's private before-list so that only entries added by this run can be
        // found afterwards.
        befores.set(Router.getInstance(), null);
        // once a process: a new process has not added it yet
        Field added = RouteManager.class.getDeclaredField("beforeAdded");
        added.setAccessible(true);
        added.setBoolean(null, false);

        BootTasks.run(new AsyncMtopFlyRouteInitTask());

        // The list holds Class objects, so contains is checked against RouteBefore.class itself.
        assertTrue(((List<?>) befores.get(Router.getInstance())).contains(RouteBefore.class));
    }

    @Test
    public void setupTaskGivesMtopFlyItsBridge() {
        BootTasks.awaitStart();
        // The bridge is cleared first so that assertNotNull proves this run set one.
        MtopFly.INSTANCE.setBridge(null);
        try {
            BootTasks.run(new AsyncMtopFlySetupInitTask());

            IMtopFlyBridge bridge = MtopFly.INSTANCE.getBridge();
            assertNotNull(bridge);
            // Saving through the bridge must land in the global preference under mtop_fly_disk,
            // and reading must give back the same string.
            bridge.saveDataToDisk("{\"apis\":[]}");
            assertEquals("{\"apis\":[]}", PriviVel.global().getString("mtop_fly_disk", ""));
            assertEquals("{\"apis\":[]}", bridge.readDataFromDisk());
            // The bridge's locale getter is expected to give en_US in this test environment.
            assertEquals("en_US", bridge.getCustomParamGetterMap().get("locale").get());
        } finally {
            // Removes the saved string so later tests find no stored MtopFly data.
            PriviVel.global().remove("mtop_fly_disk");
        }
    }
}
