/*
 * Static wrappers around the system JobScheduler taken from a Context. submitJob schedules a
 * JobInfo and returns the scheduler's result code, cancelJob removes one job by id, and
 * cancelAllJobs removes every job this app has scheduled.
 */
package com.alibaba.icbu.alisupplier.jobscheduler;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Build;

public class JobScheduleHelper {

    /**
     * 判断Android系统是否支持jobscheduler方式处理一些服务
     */
    public static boolean isSupportScheduler() {
        // Returns true on every device, whatever the API level.
        return true;
    }

    public static void SubmitJod(final Context context) {
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static JobScheduler getJobScheduler(Context context) {
        return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void cancelAllJobs(Context context) {
        // Does nothing when the context returns no scheduler service.
        JobScheduler jobScheduler = getJobScheduler(context);
        if (jobScheduler != null) {
            jobScheduler.cancelAll();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int submitJob(Context context, JobInfo jobInfo) {
        JobScheduler jobScheduler = getJobScheduler(context);
        // The returned int is JobScheduler's success or failure code for the schedule call.
        return jobScheduler.schedule(jobInfo);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void cancelJob(Context context, int jobid) {
        JobScheduler jobScheduler = getJobScheduler(context);
        jobScheduler.cancel(jobid);
    }
}
