/*
 * Tests each initialisation boot task in the same order of steps. First BootTasks.awaitStart lets
 * the application's own start settle. Then the singleton state the task writes is reset to an
 * empty or different value, the task runs through BootTasks.run, and the test checks what it left.
 * The start has already run every task once, so the reset is what makes each assertion show this
 * run's effect. Tests that change the shared Orange config cache, global preferences or log
 * settings put them back in finally blocks, so later tests in the same process see the earlier
 * values.
 */
package com.alibaba.icbu.app.boot.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.icbu.alisupplier.api.login.LoginService;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheProvider;
import com.alibaba.icbu.alisupplier.system.memory.cache.MainCacheCreator;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.intl.android.orange.OrangePlatform;
import com.alibaba.intl.android.picture.ImageLoaderConfigure;
import com.taobao.android.qthread.base.WorkFactory;
import com.taobao.daldafen.h5.wvplugin.AmpWVPlugin;
import com.taobao.daldafen.module.login.workflow.biz.QnWorkflowExHandler;
import com.taobao.orange.ConfigCenter;
import com.taobao.orange.OConstant;
import com.taobao.qianniu.module.login.workflow.core.DefaultWrokflowEngine;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The boot tasks that set up the program's singletons (thread pools, Orange, caches, the login workflow and service, bundles, image loading, the gateway switch, the log): the state each leaves when the launcher runs it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class InitBootTasksTest {

    /**
     * Looks the name up only among the fields declared on owner itself, private ones included, and
     * not among inherited ones. It then opens the field for reading and writing. A missing name
     * throws NoSuchFieldException out of the test.
     */
    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void syncFirstTaskNamesThePoolThreadsAndSharesThePoolWithMtop() {
        BootTasks.awaitStart();
        // The cast assumes AsyncTask's shared executor is a ThreadPoolExecutor. Its factory is set
        // back to the JDK default so that finding a WorkFactory afterwards proves this run
        // installed it.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        pool.setThreadFactory(Executors.defaultThreadFactory());
        // Clearing Mtop's default executor means the later assertSame can only pass if the task
        // handed Mtop the same AsyncTask pool.
        mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory.setDefaultThreadPoolExecutor(null);

        BootTasks.run(new SyncFirstTask());

        assertTrue(pool.getThreadFactory() instanceof WorkFactory);
        assertSame(pool, mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory.getDefaultThreadPoolExecutor());
    }

    @Test
    public void asyncFirstTaskPicksTheOnlineOrangeEnvironmentForTheProduct() {
        BootTasks.awaitStart();
        // The expected Orange mode holds for the PRODUCT environment, so that premise is checked
        // first. ORANGE_ENV is then set to -1 so that a value left by the start cannot satisfy the
        // assertion.
        assertEquals(ConfigManager.Environment.PRODUCT, ConfigManager.getInstance().getEnvironment());
        OrangePlatform.ORANGE_ENV = -1;

        BootTasks.run(new AsyncFirstTask());

        assertEquals(OConstant.ENV.ONLINE.getEnvMode(), OrangePlatform.ORANGE_ENV);
    }

    @Test
    public void componentTaskGivesTheMainProcessItsCaches() throws Exception {
        BootTasks.awaitStart();
        // Reaches the provider's private creator list and empties it. After the run it must hold
        // exactly one creator, and that creator must be a MainCacheCreator.
        List<?> creators = (List<?>) field(CacheProvider.class, "creators").get(CacheProvider.getInstance());
        creators.clear();

        BootTasks.run(new AsyncInitComponentTask());

        assertEquals(1, creators.size());
        assertTrue(creators.get(0) instanceof MainCacheCreator);
    }

    @Test
    public void workflowTaskGivesTheLoginWorkflowItsExceptionHandler() throws Exception {
        BootTasks.awaitStart();
        Field handler = field(DefaultWrokflowEngine.class, "handler");
        // Nulls the engine's private handler field so the instanceof check after the run cannot
        // see a handler set during the start.
        handler.set(DefaultWrokflowEngine.getInstance(), null);

        BootTasks.run(new SyncInitWorkflowTask());

        assertTrue(handler.get(DefaultWrokflowEngine.getInstance()) instanceof QnWorkflowExHandler);
    }

    @Test
    public void unifyLoginTaskRegistersTheLoginService() throws Exception {
        BootTasks.awaitStart();
        // LoginService is removed from both private maps of the manager. assertNull then confirms
        // that getService finds nothing before the task runs.
        ServiceManager services = ServiceManager.getInstance();
        ((Map<?, ?>) field(ServiceManager.class, "serviceClzMap").get(services)).remove(LoginService.class);
        ((Map<?, ?>) field(ServiceManager.class, "serviceMap").get(services)).remove(LoginService.class);
        assertNull(services.getService(LoginService.class));

        BootTasks.run(new AsyncInitUnifyLoginTask());

        assertTrue(services.getService(LoginService.class) != null);
    }

    @Test
    public void qapTaskLetsTheBundlesRegisterTheirJsPlugins() {
        BootTasks.awaitStart();
        // Unregistering the plugin by name makes the later getPluginClass lookup depend on the
        // bundles registering it again during this run.
        WVPluginManager.unregisterPlugin("AmpWVPlugin");

        BootTasks.run(new AsyncQAP_Main());

        assertSame(AmpWVPlugin.class, WVPluginManager.getPluginClass("AmpWVPlugin"));
    }

    @Test
    public void imageLoaderTaskFollowsRedirectsUnlessOrangeSaysZero() {
        BootTasks.awaitStart();
        try {
            // Orange config is set as a group name plus a map of item to value. With
            // followRedirects at "0" the task must turn following off, and the flag is set true
            // first so the change is visible.
            ConfigCenter.getInstance().setConfig("image_http_config", Collections.singletonMap("followRedirects", "0"));
            ImageLoaderConfigure.getInstance().setFollowRedirects(true);

            BootTasks.run(new AsyncInitImageLoaderTask());
            assertFalse(ImageLoaderConfigure.getInstance().isFollowRedirects());

            // A second run with "1" shows the task also turns following back on, not only off.
            ConfigCenter.getInstance().setConfig("image_http_config", Collections.singletonMap("followRedirects", "1"));
            BootTasks.run(new AsyncInitImageLoaderTask());
            assertTrue(ImageLoaderConfigure.getInstance().isFollowRedirects());
        } finally {
            // Drops the group from Orange's config cache and restores following, so later tests
            // start as if this config never existed.
            ConfigCenter.getInstance().getConfigCache().getConfigMap().remove("image_http_config");
            ImageLoaderConfigure.getInstance().setFollowRedirects(true);
        }
    }

    @Test
    public void switchDomainTaskMovesAnOldGatewayToTheNewOneWhenOrangeSaysSo() {
        BootTasks.awaitStart();
        // The config's version is the app's own VERSION_NAME, so the app is not older than it. The
        // test that uses a higher version shows that an older app would block the switch.
        String version = ConfigManager.getInstance().getString("VERSION_NAME");
        Map<String, String> items = new java.util.HashMap<>();
        items.put("newUrl", "true");
        items.put("version", version);
        try {
            ConfigCenter.getInstance().setConfig("daldafenGateWaySwitchEx", items);
            // The task must change the stored switch_evn_key value from 3 to 2, while the config
            // environment stays PRODUCT.
            PriviVel.global().putInt("switch_evn_key", 3);

            BootTasks.run(new AsyncSwitchDomainTask());

            assertEquals(2, PriviVel.global().getInt("switch_evn_key", -1));
            assertEquals(ConfigManager.Environment.PRODUCT, ConfigManager.getInstance().getEnvironment());
        } finally {
            ConfigCenter.getInstance().getConfigCache().getConfigMap().remove("daldafenGateWaySwitchEx");
            PriviVel.global().remove("switch_evn_key");
        }
    }

    @Test
    public void switchDomainTaskLeavesTheGatewayWhenOrangeGivesNoVersion() {
        BootTasks.awaitStart();
        Map<String, String> items = new java.util.HashMap<>();
        items.put("newUrl", "true");
        try {
            ConfigCenter.getInstance().setConfig("daldafenGateWaySwitchEx", items);
            PriviVel.global().putInt("switch_evn_key", 3);

            // Runs the task directly on the test thread rather than through the launcher. With no
            // version item in the group, the stored value must stay 3.
            new AsyncSwitchDomainTask().run();

            assertEquals(3, PriviVel.global().getInt("switch_evn_key", -1));
        } finally {
            ConfigCenter.getInstance().getConfigCache().getConfigMap().remove("daldafenGateWaySwitchEx");
            PriviVel.global().remove("switch_evn_key");
        }
    }

    @Test
    public void switchDomainTaskLeavesTheGatewayOfAnAppOlderThanTheConfigsVersion() {
        BootTasks.awaitStart();
        String[] local = ConfigManager.getInstance().getString("VERSION_NAME").split("\\.");
        Map<String, String> items = new java.util.HashMap<>();
        items.put("newUrl", "true");
        // Builds a config version one major step above the app's. For VERSION_NAME 1.2.3, local[0]
        // is "1", so the version becomes "2.0"; the app is then older and the stored value must
        // stay 3.
        items.put("version", (Integer.parseInt(local[0]) + 1) + ".0");
        try {
            ConfigCenter.getInstance().setConfig("daldafenGateWaySwitchEx", items);
            PriviVel.global().putInt("switch_evn_key", 3);

            new AsyncSwitchDomainTask().run();

            assertEquals(3, PriviVel.global().getInt("switch_evn_key", -1));
        } finally {
            ConfigCenter.getInstance().getConfigCache().getConfigMap().remove("daldafenGateWaySwitchEx");
            PriviVel.global().remove("switch_evn_key");
        }
    }

    @Test
    public void logTaskTurnsTheProgramsLogOnUnderItsTag() {
        BootTasks.awaitStart();
        // Turns both the log and the log file off and limits tags to "other", so this P7 warning
        // must not reach Robolectric's log. That proves it is the task that turns logging on.
        LogUtil.config().logSwitch(false).logFileSwitch(false).includeTag("other");
        LogUtil.w("P7", "before");
        assertFalse(logged("P7", "before"));

        try {
            BootTasks.run(new SyncInitLogTask());

            LogUtil.w("P7", "after");
            // After the task the message carries a prefix followed by " : ". Because logged also
            // accepts a suffix match, this expected text is found either on its own or behind a
            // further prefix.
            assertTrue(logged("P7", "daldafen : after"));
        } finally {
            // as a process that does not run this task has it
            LogUtil.config().logSwitch(true).logFileSwitch(false).includeTag(null);
        }
    }

    /**
     * Scans ShadowLog's entries for tag and accepts a message that equals the text or ends with "
     * : " plus the text. For the text "x", both "x" and "y : x" match, but "yx" does not.
     */
    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message) || item.msg.endsWith(" : " + message)) {
                return true;
            }
        }
        return false;
    }
}
