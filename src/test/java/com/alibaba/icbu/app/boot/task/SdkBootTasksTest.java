/*
 * Tests the boot tasks that configure bundled SDKs. Each test waits for the start, clears the SDK
 * fields its task fills, runs the task with BootTasks.run, and then uses what was handed over.
 * That means opening a page through the recorder's navigation adapter, reading DataPhant's config
 * and user callbacks, or reading the pre-connect host list and receiver.
 */
package com.alibaba.icbu.app.boot.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.intl.dp.DataPhant;
import com.alibaba.android.intl.dp.bean.DataPhantConfig;
import com.alibaba.icbu.app.preconnect.PreBuildConnectUtils;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.taopai.business.TPRecordVideoActivity;
import com.taobao.taopai.common.TPAdapterInstance;
import com.taobao.taopai.icbu.IcbuHookWrapper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The boot tasks that set up the bundled SDKs (the video recorder's hooks, DataPhant's settings, the pre-built connections): what each hands them when the launcher runs it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SdkBootTasksTest {

    /**
     * Returns the field declared on owner itself, opened for access. Callers pass null as the
     * target when the field is static.
     */
    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void lukeTaskGivesTheRecorderItsNavigationAndAccountHooks() throws Exception {
        BootTasks.awaitStart();
        TPAdapterInstance.mNavAdapter = null;
        TPAdapterInstance.mLoginAdapter = null;
        // Clears the static hook; with no hook, getUserId gives 0. That is checked so that -1
        // after the run proves the task installed a hook.
        field(IcbuHookWrapper.class, "sIcbuHook").set(null, null);
        assertEquals(0, IcbuHookWrapper.getUserId());

        BootTasks.run(new AsyncInitLukeTask());

        // nobody is signed in at the start
        assertEquals(-1L, IcbuHookWrapper.getUserId());
        assertNotNull(TPAdapterInstance.mLoginAdapter.getUserId());
        Application app = RuntimeEnvironment.getApplication();
        String record = "http://h5.m.taobao.com/taopai/record.html?biz_scene=qnWeitao";
        // Opening the record page through the navigation adapter must start an activity carrying
        // that URI, and the package manager must resolve that intent to TPRecordVideoActivity.
        TPAdapterInstance.mNavAdapter.openPage(app, record);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse(record), opened.getData());
        assertEquals(TPRecordVideoActivity.class.getName(),
                app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
    }

    @Test
    public void dataPhantTaskGivesTheAbSdkItsConfigAndUserCallbacks() throws Exception {
        BootTasks.awaitStart();
        Field config = field(DataPhant.class, "mConfig");
        // Nulls DataPhant's private config so that the cast after the run reads the config this
        // task set.
        config.set(DataPhant.get(), null);

        BootTasks.run(new AsyncInitDataPhantTask());

        DataPhantConfig given = (DataPhantConfig) config.get(DataPhant.get());
        assertEquals("abtest_dataphant_config", given.getConfigName());
        assertEquals("abtest_dataphant_whitelist", given.getWhiteListConfigName());
        DataPhantConfig.ConfigCallback callback = given.getConfigCallback();
        // nobody is signed in: no ids, and never null
        assertEquals("", callback.getAliId());
        assertEquals("", callback.getAccountId());
        // The country must already be upper case, since upper-casing it with the root locale must
        // leave it unchanged.
        assertEquals(callback.getCountry().toUpperCase(Locale.ROOT), callback.getCountry());
        assertNotNull(callback.getLanguage());
    }

    @Test
    public void extraNetworkTaskPreparesTheH5HostsOfTheStart() throws Exception {
        BootTasks.awaitStart();
        Field hosts = field(PreBuildConnectUtils.class, "h5HostListAtStartup");
        Field receiver = field(PreBuildConnectUtils.class, "h5HostReceiver");
        // Both statics are nulled so the host list and the receiver read afterwards were set by
        // this run.
        hosts.set(null, null);
        receiver.set(null, null);

        BootTasks.run(new ExtraNetworkConfigTask());

        assertEquals(Arrays.asList("s.alicdn.com", "air.alibaba.com"), hosts.get(null));
        // no HTTP/3 route is known yet, so it waits for the detector's success to try again
        assertNotNull(receiver.get(null));
    }
}
