/*
 * Fetches the health service from the service manager, switches automatic diagnosis on through
 * DiagnoseHelperMN, marks it silent, and checks that it is off. The close count in the MC_SP store
 * is compared with its value from before. The finally block puts back the flag, the stored count
 * and the helper's markSilentCount field, so the shared singleton and store end as they began.
 */
package com.taobao.qianniu.common.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.icbu.alisupplier.api.system.IHealthService;
import com.alibaba.icbu.alisupplier.preference.FileStoreProxy;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The health service (registered by the bundle on lazy init): silencing the diagnosis stops the automatic one and counts the silencing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class HealthServiceTest {

    @Test
    public void silencingStopsTheAutomaticDiagnosisAndIsCounted() throws Exception {
        IHealthService health = ServiceManager.getInstance().getService(IHealthService.class);
        assertTrue(health instanceof HealthService);
        // The count from before the test, default 0, is kept both as the base for the increment
        // check and as the value restored in finally.
        int countBefore = FileStoreProxy.getInt("mc_diagnose_close_count", 0, "MC_SP");
        try {
            DiagnoseHelperMN.getInstance().setAutoDiagnose(true, -1);
            assertTrue(health.isAutoDiagnose());
            health.markDiagnoseSilent();
            assertFalse(health.isAutoDiagnose());
            // The increment is asserted only when the count was 0 or 1 beforehand. From 2 upward
            // the test does not check it at all.
            if (countBefore < 2) {
                assertEquals(countBefore + 1, FileStoreProxy.getInt("mc_diagnose_close_count", 0, "MC_SP"));
            }
        } finally {
            DiagnoseHelperMN.getInstance().setAutoDiagnose(true, -1);
            FileStoreProxy.commitInt("mc_diagnose_close_count", countBefore, "MC_SP");
            Field cached = DiagnoseHelperMN.class.getDeclaredField("markSilentCount");
            cached.setAccessible(true);
            // Restoring the stored count alone would leave this field on the singleton as the
            // silencing left it, so it is set to -1 by reflection.
            cached.set(DiagnoseHelperMN.getInstance(), -1);
        }
    }
}
