/*
 * Schedules and cancels an hourly background job through JobScheduleHelper, and tags the calling
 * thread's network traffic with TrafficStats. The tagCurrentThread overloads pick a tag from the
 * nested TrafficModule enum. Inside this class that enum shadows TrafficConstants.TrafficModule,
 * so API_JDY and API_TOP refer to the values defined below.
 */
package com.alibaba.icbu.alisupplier.network.net.monitor;

import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Context;
import android.net.TrafficStats;

import androidx.annotation.RequiresApi;

import com.alibaba.icbu.alisupplier.jobscheduler.JobScheduleHelper;
import com.alibaba.icbu.alisupplier.jobscheduler.JobSchedulerService;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.StandardApi;
import com.alibaba.icbu.alisupplier.network.net.TOP_API;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

public class TrafficUtils {
    @RequiresApi(api = 21)
    public static void startTrafficAlarm(Context context) {
        if (JobScheduleHelper.isSupportScheduler()) {
            try {
                // Job id 24 targets JobSchedulerService in this app's package.
                JobInfo.Builder builder = new JobInfo.Builder(24,
                        new ComponentName(context.getPackageName(),
                                JobSchedulerService.class.getName()));
                // Runs every 3,600,000 ms, which is one hour, and is not persisted, so the job is
                // not kept across a device reboot.
                builder.setPersisted(false).setPeriodic(60*60*1000);
                JobScheduleHelper.submitJob(context, builder.build());
            } catch (Exception e) {
                // A failure while building or submitting is only logged; the caller is not told
                // that no job was scheduled.
                LogUtil.e("TrafficUtils", e.getMessage());
            }
        }
    }

    public static void cancelTrafficAlarm(Context context) {
        if (JobScheduleHelper.isSupportScheduler()) {
            // Cancels through the helper's cancel-all call rather than by job id 24.
            JobScheduleHelper.cancelAllJobs(context);
        }
    }

    public static void tagThread(int tag) {
        // Sets the tag applied to sockets later opened on the current thread, until it is changed
        // or cleared.
        TrafficStats.setThreadStatsTag(tag);
    }

    /**
     * The tag follows from which overload the compiler matches to the argument's static type.
     */
    public static void tagCurrentThread(JDY_API jdy_api) {
        tagThread(TrafficModule.API_JDY.tag);
    }

    public static void tagCurrentThread(TOP_API top_api) {
        tagThread(TrafficModule.API_TOP.tag);
    }

    /**
     * Null, or an api type other than JDY_API or TOP_API, leaves the thread's current tag
     * unchanged.
     */
    public static void tagCurrentThread(StandardApi top_api) {
        if (top_api != null) {
            if (top_api.getApiType() == StandardApi.JDY_API) {
                tagThread(TrafficModule.API_JDY.tag);
            } else if (top_api.getApiType() == StandardApi.TOP_API) {
                tagThread(TrafficModule.API_TOP.tag);
            }
        }
    }

    /**
     * The tags are written as hex literals; 0xff000000 and 0xff010000 have the top bit set, so
     * they are negative ints.
     */
    public enum TrafficModule {
        ALL(0x10000000),
        MESSAGE(0x02000000),
        API_JDY(0xff000000),
        API_TOP(0xff010000),;
        public int tag;

        private TrafficModule(int tag) {
            this.tag = tag;
        }
    }
}
