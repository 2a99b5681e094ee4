/*
 * Tests the boot tasks that register broadcast receivers or start the message-center service.
 * newReceiver compares the receivers registered for one action before and after a run, so
 * receivers the start registered earlier do not count, and it requires exactly one new receiver.
 * Each test then checks which task produced that receiver, or what else the task wrote or started.
 */
package com.alibaba.icbu.app.boot.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.mc.service.MCService;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/** The boot tasks that hook the process to broadcasts and to the message-center service: what each registers when the launcher runs it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ReceiverBootTasksTest {

    /**
     * Collects the receivers that Robolectric records as registered on the app context and whose
     * filter lists the action, in the order the shadow keeps them.
     */
    private static List<BroadcastReceiver> receiversOf(String action) {
        List<BroadcastReceiver> receivers = new ArrayList<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(AppContext.getInstance().getContext()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(action)) {
                receivers.add(wrapper.getBroadcastReceiver());
            }
        }
        return receivers;
    }

    private static BroadcastReceiver newReceiver(String action, Runnable registration) {
        BootTasks.awaitStart();
        // Waits for the start before the snapshot, so receivers that the start is still
        // registering cannot show up as new.
        List<BroadcastReceiver> before = receiversOf(action);
        registration.run();
        List<BroadcastReceiver> after = receiversOf(action);
        // removeAll drops every receiver present before the run, leaving only the ones this run
        // registered. If the task registered none, or more than one, the assertion fails.
        after.removeAll(before);
        assertEquals("one new receiver of " + action, 1, after.size());
        return after.get(0);
    }

    @Test
    public void processTaskListensForTheLogout() {
        BroadcastReceiver receiver = newReceiver("qn_logout", () -> BootTasks.run(new AsyncInitProcessTask()));
        // The receiver's own class is nested, so its enclosing class is compared to tie it to this
        // task and not to another task listening for the same action.
        assertEquals(AsyncInitProcessTask.class, receiver.getClass().getEnclosingClass());
    }

    @Test
    public void processBroadcastTaskListensForTheLogout() {
        BroadcastReceiver receiver = newReceiver("qn_logout", () -> BootTasks.run(new SyncInitProcessBroadcastTask()));
        assertEquals(SyncInitProcessBroadcastTask.class, receiver.getClass().getEnclosingClass());
    }

    @Test
    public void othersTaskRecordsANewVersionAndListensToTheClock() {
        // the start's own run of the task records the version too: it has to be over before the old one is set
        BootTasks.awaitStart();
        // Seeds an old version, clears previous_version and sets the refresh flag false. The task
        // must move "0.0.1" into previous_version, store the app's version name and set
        // force_refresh_config true.
        PriviVel.global().putString("current_version", "0.0.1");
        PriviVel.global().remove("previous_version");
        PriviVel.global().putBoolean("force_refresh_config", false);

        BroadcastReceiver receiver = newReceiver(Intent.ACTION_TIME_TICK, () -> BootTasks.run(new AsyncInitOthersTask()));

        assertTrue(receiver instanceof AsyncInitOthersTask.TimeTickBroadcastReceiver);
        assertEquals(AppContext.getInstance().getAppVersionName(), PriviVel.global().getString("current_version", null));
        assertEquals("0.0.1", PriviVel.global().getString("previous_version", null));
        assertTrue(PriviVel.global().getBoolean("force_refresh_config", false));
    }

    @Test
    public void communicationChannelTaskStartsTheMessageCenterService() {
        Application app = AppContext.getInstance().getContext();
        BootTasks.awaitStart();
        // Clears the shadow's record of started services, so getNextStartedService returns one
        // started by this run and not by the start.
        shadowOf(app).clearStartedServices();
        // the start's own run has bound the channel already; the task binds one that is not bound
        com.alibaba.icbu.app.seller.app.FreshProcessMainApp.unbindMessageCentre();

        BootTasks.run(new AsyncInitCommunicationChannelTask());

        // Started service intents are kept in order by the shadow, so the first one after the
        // clear must name MCService as its component.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(MCService.class.getName(), started.getComponent().getClassName());
    }
}
