/*
 * Checks DexOptActivity in two cases, using the intent that MultiDexHelper.waitForDexOpt builds.
 * With the install extra set, it deletes the dexopt_temp sync file, stores the app's version name
 * under "dex2_ver1" and finishes. Without the extra, it finishes and touches neither. setUp
 * creates the sync file and clears the key; tearDown removes both, so each test starts the same
 * way.
 */
package com.alibaba.icbu.app.seller.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** DexOptActivity, opened by MultiDexHelper while the start waits, marks the installed dex and releases the start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class DexOptActivityTest {

    private Application app;
    private File syncFile;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The activity's result shows in this file. Its deletion is what the install test looks
        // for, and the second test expects it to survive.
        syncFile = new File(app.getFilesDir() + "/dexopt_temp");
        // createNewFile returns false if the file already exists, so a file left over from an
        // earlier run fails setUp.
        assertTrue(syncFile.createNewFile());
        // The same package-named preferences file, opened in multi-process mode, that the
        // activity's version mark is read from here.
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_MULTI_PROCESS);
        // commit() writes synchronously, so the key is gone before the activity starts.
        prefs.edit().remove("dex2_ver1").commit();
    }

    @After
    public void tearDown() {
        syncFile.delete();
        prefs.edit().remove("dex2_ver1").commit();
    }

    /** The intent MultiDexHelper.waitForDexOpt sends. */
    private Intent helperIntent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(app.getPackageName(), DexOptActivity.class.getName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This extra decides whether the activity does the install work; the second test overrides
        // it with false.
        intent.putExtra("need install dex", true);
        return intent;
    }

    @Test
    public void installMarksTheVersionClearsTheSyncFileAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(DexOptActivity.class, helperIntent()).setup().get();

        // The activity does not finish within setup() here, so finishing is polled instead of
        // checked once.
        assertTrue(LocalGateway.await(activity::isFinishing));
        assertFalse(syncFile.exists());
        String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // The stored value must equal the package's versionName, read from the package manager.
        assertEquals(versionName, prefs.getString("dex2_ver1", ""));
    }

    @Test
    public void withoutTheExtraItClosesAndLeavesTheStartWaiting() {
        // putExtra with the same key replaces the true set by helperIntent.
        Intent intent = helperIntent().putExtra("need install dex", false);

        Activity activity = Robolectric.buildActivity(DexOptActivity.class, intent).setup().get();

        assertTrue(activity.isFinishing());
        assertTrue(syncFile.exists());
        // The null default shows that no version was written, as opposed to an empty string.
        assertNull(prefs.getString("dex2_ver1", null));
    }
}
