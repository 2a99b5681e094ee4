/*
 * System-started JobService that picks work by job id. The traffic-monitor job starts network
 * monitoring on a ThreadManager background thread, and every job is then reported finished at
 * once.
 */
package com.alibaba.icbu.alisupplier.jobscheduler;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.taobao.android.qthread.ThreadManager;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService extends JobService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        return handleStartingJob(jobParameters);
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returns false, so no reschedule is requested when the system stops a job.
        return false;
    }

    /**
     * jobFinished runs right after the work is handed off, so the system counts the job done
     * before the monitor starts; ids other than JOB_TRAFFIC_MONITOR finish with no work.
     */
    private boolean handleStartingJob(JobParameters jobParameters) {
        switch (jobParameters.getJobId()) {
            case JOB_ID.JOB_TRAFFIC_MONITOR:
                ThreadManager.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        CoreApiImpl.getInstance().getNetworkMonitorImpl().startMonitor();
                    }
                }, "TrafficListener", true);
                break;
        }


        jobFinished(jobParameters, false);
        return true;
    }

    private boolean handleStoppingJob(JobParameters jobParameters) {
        return false;
    }
}
