/*
 * Clears the version-history preferences, then runs the task so that it listens on its Orange
 * namespace. Two configs are then pushed through ConfigCenter: with openCollect "false" the
 * current version key stays unset, and with "true" it equals the package's versionName. The
 * finally block removes the namespace and clears the preferences so later tests start without
 * them.
 */
package com.alibaba.icbu.app.boot.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.SharedPreferences;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.orange.ConfigCenter;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The market-info boot task: each update of its Orange namespace collects the app's version history, only while the namespace opens the collection. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AsyncMarketInfoCollectTaskTest {

    @Test
    public void collectsTheVersionHistoryOnlyWhenOrangeOpensIt() throws Exception {
        Application app = AppContext.getInstance().getContext();
        SharedPreferences history = app.getSharedPreferences("selfVersionSp", 0);
        // Clearing first makes a stored value proof of this test's own collection.
        history.edit().clear().commit();
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // A null version would let the later equality pass against an unset key, so it must exist
        // first.
        assertNotNull(version);
        try {
            // The run only subscribes, and collection happens when setConfig delivers an update,
            // which the assertions right after it observe.
            BootTasks.run(new AsyncMarketInfoCollectTask());

            ConfigCenter.getInstance().setConfig("MarketInfoCollect", Collections.singletonMap("openCollect", "false"));
            // openCollect "false" must leave the key unset.
            assertNull(history.getString("selfCurrentVersionNameKey", null));

            ConfigCenter.getInstance().setConfig("MarketInfoCollect", Collections.singletonMap("openCollect", "true"));
            assertEquals(version, history.getString("selfCurrentVersionNameKey", null));
        } finally {
            // Removing the namespace from the cache keeps this config from reaching later tests.
            ConfigCenter.getInstance().getConfigCache().getConfigMap().remove("MarketInfoCollect");
            history.edit().clear().commit();
        }
    }
}
