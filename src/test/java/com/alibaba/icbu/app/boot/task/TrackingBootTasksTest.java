/*
 * Runs three boot tasks under a recording tracker and checks what each one reports. Before each
 * test it waits for the start's own boot tasks. It then swaps the tracker singleton, held in a
 * static field, for a Recording through reflection. After the test it puts the old tracker back
 * and removes the two Orange namespaces the tests write into the config cache. The A/B task
 * reports only once its namespace turns the check on. The env upload reports the namespace on each
 * run, and again through a global listener on each update. The analytics task sets the track
 * language off the test thread, so that test polls for it.
 */
package com.alibaba.icbu.app.boot.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.impl.BusinessTrackInterfaceImpl;

import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.alibaba.icbu.alisupplier.language.LanguageHelper;
import com.taobao.orange.ConfigCenter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The boot tasks that feed the trackers: the A/B check's result event, the upload of the Orange configs at start and on each update, and the app language that every track carries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TrackingBootTasksTest {

    /** The tracker of the program, keeping what it is given. */
    private static class Recording extends BusinessTrackInterfaceImpl {
        /**
         * Event ids from onCustomEvent, in call order; the TrackMap argument is not kept.
         */
        final List<String> events = new ArrayList<>();
        final List<Map<String, String>> responses = new ArrayList<>();

        @Override
        public void onCustomEvent(String eventId, TrackMap arg) {
            events.add(eventId);
        }

        @Override
        public void onResponseEvent(UTPageTrackInfo page, String name, HashMap<String, String> params) {
            // Copies the params, so each entry keeps the map as it was at that call even if the
            // caller reuses or changes its own map.
            responses.add(new HashMap<>(params));
        }
    }

    private Recording tracker;
    /**
     * The tracker installed before the swap, put back after each test so later tests see the
     * program's own tracker again.
     */
    private Object before;

    /**
     * Looks up the tracker's private static field and makes it accessible; get and set are called
     * with null because the field is static.
     */
    private static Field instance() throws NoSuchFieldException {
        Field field = BusinessTrackInterface.class.getDeclaredField("sInstance");
        field.setAccessible(true);
        return field;
    }

    @Before
    public void recordTheTracker() throws Exception {
        // Waiting first keeps tracks made by the start itself out of the Recording.
        BootTasks.awaitStart();
        before = instance().get(null);
        tracker = new Recording();
        instance().set(null, tracker);
    }

    @After
    public void restoreTheTracker() throws Exception {
        instance().set(null, before);
        // Removing both namespaces lets the next test start with the A/B check off and no env
        // configs cached.
        ConfigCenter.getInstance().getConfigCache().getConfigMap().remove("ab_overall_test");
        ConfigCenter.getInstance().getConfigCache().getConfigMap().remove("p7_env_ns");
    }

    @Test
    public void abTestTaskReportsTheCheckOnlyWhenOrangeTurnsItOn() {
        // With no namespace set yet, the task reports nothing.
        BootTasks.run(new AsyncInitTestABTask());
        assertTrue(tracker.events.isEmpty());

        // Turns the check on through the config cache, then runs a fresh task instance against it.
        ConfigCenter.getInstance().setConfig("ab_overall_test", Collections.singletonMap("doTest", "true"));
        BootTasks.run(new AsyncInitTestABTask());

        // no bucket is given on this device, which the task reports as the exception result
        assertEquals(Collections.singletonList("xiangshu_overall_result_exception"), tracker.events);
    }

    @Test
    public void envUploadTaskReportsTheOrangeConfigsAndAgainOnAnUpdate() {
        ConfigCenter.getInstance().setConfig("p7_env_ns", Collections.singletonMap("k", "v1"));
        // the start's own run of the task reports each update too
        int byTheStart = tracker.responses.size();
        // Clearing here means index 0 below is this task's own upload.
        tracker.responses.clear();

        AsyncEnvUploadTask task = new AsyncEnvUploadTask();
        BootTasks.run(task);
        try {
            assertEquals(1, tracker.responses.size());
            // The namespace's configs are reported under the namespace's name, in the map's text
            // form.
            assertEquals("{k=v1}", tracker.responses.get(0).get("p7_env_ns"));
            tracker.responses.clear();

            // The update reaches every registered listener, the start's and this task's, hence
            // byTheStart + 1 reports; the last one carries v2.
            ConfigCenter.getInstance().setConfig("p7_env_ns", Collections.singletonMap("k", "v2"));
            assertEquals(byTheStart + 1, tracker.responses.size());
            assertEquals("{k=v2}", tracker.responses.get(tracker.responses.size() - 1).get("p7_env_ns"));
        } finally {
            // Unregisters this task's listener so config updates in later tests don't report
            // through it.
            ConfigCenter.getInstance().removeGlobalListener(task);
        }
    }

    @Test
    public void utAnalyticsTaskGivesTheTracksTheAppLanguage() throws Exception {
        Field language = QnTrackUtil.class.getDeclaredField("sLanguage");
        language.setAccessible(true);
        // Clearing the field first means the check below can only pass once the task has set it
        // again.
        QnTrackUtil.setQnTrackUtilLanguageParam(null);

        BootTasks.run(new SyncInitUtAnalyticsTask());

        String expected = LanguageHelper.getInstance().getDefaultLang();
        assertTrue(expected != null);
        // set on the async queue
        LocalGateway.await(() -> expected.equals(valueOf(language)));
        // The wait's result isn't asserted, so this read is what fails the test if the language
        // never arrives.
        assertEquals(expected, language.get(null));
    }

    /**
     * Reads a static field inside a lambda; the checked IllegalAccessException becomes an
     * AssertionError so the test fails at once.
     */
    private static Object valueOf(Field field) {
        try {
            return field.get(null);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
