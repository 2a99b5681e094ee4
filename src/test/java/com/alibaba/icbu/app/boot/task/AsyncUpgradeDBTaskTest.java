package com.alibaba.icbu.app.boot.task;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.db.provider.QNContentProvider;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The boot task for an upgraded app: it records the version and marks the database upgraded, and does nothing on an unchanged version. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AsyncUpgradeDBTaskTest {

    @Test
    public void anUpgradeIsRecordedOnceAVersion() {
        // the start runs this task too: its own run ends first
        BootTasks.awaitStart();
        // The task works on the program's own context, as AppContext holds it.
        Application app = AppContext.getInstance().getContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        int version = AppContext.getInstance().getAppVersionCode();
        prefs.edit().putInt("cmm_preversion", version - 1).commit();
        PriviVel.global(app).putInt(QNContentProvider.PREF_NEED_UPGRADE, 0);

        new AsyncUpgradeDBTask().run();

        assertEquals(version, prefs.getInt("cmm_preversion", -1));
        assertEquals(QNContentProvider.getDBVersion(), QNContentProvider.getLastDBVersion(app));

        PriviVel.global(app).putInt(QNContentProvider.PREF_NEED_UPGRADE, 0);
        new AsyncUpgradeDBTask().run();
        assertEquals(0, QNContentProvider.getLastDBVersion(app));
        QNContentProvider.setUpgradeFlag(app);
    }
}
