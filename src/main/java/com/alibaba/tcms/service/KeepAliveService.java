/*
 * Runs as a scheduled job that makes sure TCMSService is alive in this app's ":TcmsService"
 * process. onStartJob asks isServiceRunning, which scans ActivityManager's list of running
 * services. If no match is found, it starts the service; on Android 8.0 and later it does so only
 * while the app is in the foreground. Any throwable raised during the check or the start is
 * swallowed, and the job always reports itself finished at once.
 */
package com.alibaba.tcms.service;

import android.app.ActivityManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alibaba.wxlib.util.SceneUtil;

import java.util.Iterator;
import java.util.List;

public class KeepAliveService extends JobService {
    private static final String TAG = "KeepAliveService";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate this service after it is killed; the start
        // intent itself is ignored.
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        try {
            // The check uses the application context and the fully qualified class name, so it
            // must match the name recorded by ActivityManager exactly.
            boolean tcmsServiceIsRunning = isServiceRunning(getApplicationContext(), TCMSService.class.getName());

            if (!tcmsServiceIsRunning) {
                Intent service = new Intent(this, TCMSService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //android8.0及以上仅在前台时启动
                    if (SceneUtil.isAppOnForeground(KeepAliveService.this)) {
                        startService(service);
                    }
                } else {
                    //android8.0以下
                    startService(service);
                }
            }
        } catch (Throwable e) {
        }
        // False tells the scheduler that no work continues on another thread, so the job ends as
        // soon as this method returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False means the job is not rescheduled when the system stops it early.
        return false;
    }

    /**
     * Returns true only when one running service matches all three tests: this app's package, the
     * given class name, and a process name containing ":TcmsService". It returns false when
     * ActivityManager is unavailable, when the query throws, or when the list is null or empty.
     */
    private boolean isServiceRunning(Context context, String serviceClassName){
        final ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> serviceList = null;
        try {
            // Integer.MAX_VALUE is the maximum count, so no entry is cut off from the scan.
            serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        }catch (Exception e) {
            e.printStackTrace();
        }

        if ((serviceList == null) || (serviceList.size() == 0)) {
            return false;
        }

        for (final Iterator<ActivityManager.RunningServiceInfo> iterator = serviceList.iterator(); iterator.hasNext();) {
            final ActivityManager.RunningServiceInfo runningServiceInfo = iterator.next();
            if (runningServiceInfo.service.getPackageName().equals(context.getPackageName())) {
                if (serviceClassName.equals(runningServiceInfo.service.getClassName())) {
                    // The process test matters because the same class running in another process
                    // of this app does not count as running.
                    if (runningServiceInfo.process.contains(":TcmsService") ) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
