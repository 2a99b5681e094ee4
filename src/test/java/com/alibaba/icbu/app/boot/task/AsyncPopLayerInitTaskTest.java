package com.alibaba.icbu.app.boot.task;

import static org.junit.Assert.assertEquals;

import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.daldafen.workbench.controller.HomeController;
import com.taobao.orange.ConfigCenter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The pop-layer boot task: when Orange switches pop layers on, it sets them up and hands the scan results of the home page to them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AsyncPopLayerInitTaskTest {

    private static List<?> scanInterceptors() throws ReflectiveOperationException {
        Field field = HomeController.class.getDeclaredField("sScanResultInterceptorList");
        field.setAccessible(true);
        return (List<?>) field.get(null);
    }

    /** Waits until the interceptors stop changing for a second (the set-up runs in the background) and gives their number. */
    private static int settled(List<?> interceptors) throws InterruptedException {
        int last = -1;
        int quiet = 0;
        for (int i = 0; i < 500 && quiet < 50; i++) {
            int now = interceptors.size();
            quiet = now == last ? quiet + 1 : 0;
            last = now;
            Thread.sleep(20);
        }
        return last;
    }

    @Test
    public void popLayerTaskSetsUpThePopLayersWhenOrangeSaysSo() throws Exception {
        BootTasks.awaitStart();
        List<?> interceptors = scanInterceptors();
        List<Object> before = new ArrayList<>(interceptors);
        try {
            ConfigCenter.getInstance().setConfig("android_poplayer", Collections.singletonMap("poplayerInit", "false"));
            int off = settled(interceptors);
            BootTasks.run(new AsyncPopLayerInitTask());
            assertEquals(off, settled(interceptors));

            // the listeners of earlier runs (the start's) set up theirs first
            ConfigCenter.getInstance().setConfig("android_poplayer", Collections.singletonMap("poplayerInit", "TRUE"));
            int on = settled(interceptors);
            BootTasks.run(new AsyncPopLayerInitTask());
            LocalGateway.await(() -> interceptors.size() > on);
            assertEquals(on + 1, settled(interceptors));
        } finally {
            ConfigCenter.getInstance().getConfigCache().getConfigMap().remove("android_poplayer");
            interceptors.retainAll(before);
        }
    }
}
