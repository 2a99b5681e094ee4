/*
 * Checks one read path of DualCacheManager, under Robolectric with the consented main application:
 * reading a long that nothing in this test has written must give back the fallback the caller
 * passes.
 */
package com.alibaba.hermes.im.control.translate.utils;

import static org.junit.Assert.assertEquals;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The translation settings kept both in memory and in preferences. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class DualCacheManagerTest {

    @Test
    public void aLongNeverStoredGivesTheCallersDefault() {
        // Here 30 is the caller's fallback. If anything had already stored lastShown under
        // _translate_config, that stored value would come back instead.
        assertEquals(30L, DualCacheManager.getLong(RuntimeEnvironment.getApplication(), "_translate_config", "lastShown", 30L));
    }
}
