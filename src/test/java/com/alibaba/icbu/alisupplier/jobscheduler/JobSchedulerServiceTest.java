/*
 * Schedules the traffic job through TrafficUtils.startTrafficAlarm and reads it back from the
 * JobScheduler to check its id, target service and interval. It then creates JobSchedulerService
 * directly and calls onStartJob with parameters that carry that id. The ShadowJobService must
 * record the job as finished with no reschedule, and onStopJob must answer false.
 */
package com.alibaba.icbu.alisupplier.jobscheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;

import com.alibaba.icbu.alisupplier.network.net.monitor.TrafficUtils;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowJobService;

/** The hourly traffic job that the main screen schedules runs in the job service, which finishes it without a reschedule. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class JobSchedulerServiceTest {

    @Test
    public void theScheduledTrafficJobRunsAndIsFinished() {
        Application app = RuntimeEnvironment.getApplication();
        TrafficUtils.startTrafficAlarm(app);
        List<JobInfo> jobs = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        // Exactly one job is pending, so get(0) is the traffic job and the alarm scheduled nothing
        // else.
        assertEquals(1, jobs.size());
        JobInfo job = jobs.get(0);
        assertEquals(JOB_ID.JOB_TRAFFIC_MONITOR, job.getId());
        assertEquals(JobSchedulerService.class.getName(), job.getService().getClassName());
        // 60 * 60 * 1000 ms is one hour.
        assertEquals(60 * 60 * 1000L, job.getIntervalMillis());

        JobSchedulerService service = Robolectric.buildService(JobSchedulerService.class).create().get();
        // onStartJob answers true, yet the shadow below already records jobFinished by the time it
        // returns.
        assertTrue(service.onStartJob(parameters(job.getId())));

        ShadowJobService shadow = Shadows.shadowOf(service);
        assertTrue(shadow.getIsJobFinished());
        assertFalse(shadow.getIsRescheduleNeeded());
        // false from onStopJob asks for no retry of a stopped job.
        assertFalse(service.onStopJob(parameters(job.getId())));
    }

    /**
     * Only the job id is set. Every other constructor argument is null, 0 or false, which is
     * enough for this service as the test shows.
     */
    private static JobParameters parameters(int jobId) {
        return new JobParameters(null, null, jobId, null, null, null, 0, false, false, false, null, null, null);
    }
}
