/*
 * Warns a logged-in user when free storage falls below a remotely configured threshold, and offers
 * to empty the app cache directory. A 3-second delayed main-thread post leads to a liveness and
 * login check, then the config and StatFs check on a background thread, then, if needed, a dialog
 * on the activity. Both dialog buttons report a tracking event with the free-space figures. The
 * clean button also deletes cache files off the main thread and reports how many megabytes it
 * removed.
 */
package com.alibaba.hermes.im.util;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.nirvana.core.async.Async;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.taobao.orange.OrangeConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/**
 * IM监控磁盘空间不足的时候弹窗提示用户清理建立
 */
public class ImDiskCheckHelper {

    /***
     * 监控磁盘空间并且给用户提示
     */
    public static void delayCheckDiskSpaceAndToastIfNecessary(Activity activity) {
        // Posts to the main looper so the check starts 3000 ms later, whatever thread calls it.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            checkDiskSpaceAndToastIfNecessary(activity);
        }, 3000);
    }

    @VisibleForTesting
    public static void checkDiskSpaceAndToastIfNecessary(Activity activity) {
        // Skips finishing or destroyed activities, since the dialog needs a live window.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        if (!MemberInterface.getInstance().hasAccountLogin()) {
            // 没有登录的时候，不监控磁盘空间
            return;
        }

        // The StatFs and config work runs off the main thread. Any exception, including a bad
        // threshold string, yields "no warning" instead of a crash.
        Async.on(() -> {
            try {
                return checkDiskSpaceAndToastIfNecessary();
            } catch (Exception e) {
                return new Pair<>(false, new HashMap<String, String>());
            }
        }).success(result -> {
            // Checked again because the activity may have closed while the background check ran.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            if (result.first) {
                showDiskSizeWarningAlert(activity, result.second);
            }
        }).fireDbAsync();

    }

    @VisibleForTesting
    public static void showDiskSizeWarningAlert(Activity activity, HashMap<String, String> extras) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // A null extras map becomes empty so the button listeners can always add it to their
        // events.
        final HashMap<String, String> cacheInfo = extras == null ? new HashMap<>() : extras;
        builder.setTitle(activity.getString(R.string.asc_im_disk_full_tip_title))
               .setMessage(activity.getString(R.string.asc_im_disk_full_tip_content))
               .setNegativeButton(activity.getString(R.string.asc_im_disk_full_tip_cancel), (dialog, which) -> {
                   MonitorTrackInterface.getInstance().sendCustomEvent("im_disk_free_warning_cancel", new TrackMap().addMapAll(cacheInfo));
               })
               .setPositiveButton(activity.getString(R.string.asc_im_disk_full_tip_clean), (dialog, which) -> {
                   Async.on(() -> {
                       try {
                           return cleanCaches();
                       } catch (Exception e) {
                       }

                       // A failed cleanup is reported as 0 MB cleaned.
                       return 0.0;
                   }).success(cleanSize -> {
                       // 上报清理结果
                       HashMap<String, String> clean = new HashMap<>();
                       clean.putAll(cacheInfo);
                       // Locale.US keeps a decimal point in the reported size on every device
                       // locale.
                       clean.put("cleanSize", String.format(Locale.US,"%.2f", cleanSize));
                       MonitorTrackInterface.getInstance().sendCustomEvent("im_disk_free_waring_clean", new TrackMap().addMapAll(clean));
                   }).fireDbAsync();
               });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * 清理缓存目录
     *
     * @return 清理的大小，单位MB
     */
    private static double cleanCaches() {
        double cleanSize = 0;
        File cacheDir = SourcingBase.getInstance().getApplicationContext().getCacheDir();
        // Only the internal cache directory is cleaned. Files are deleted, but the directories
        // themselves are kept.
        if (cacheDir != null && cacheDir.isDirectory()) {
            cleanSize = cleanPath(cacheDir.getAbsolutePath());
        }


        if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
            System.out.println("[IM][Cache] cleanCaches:cleanSize="+cleanSize);
        }
        return cleanSize;
    }

    private static double cleanPath(String path) {
        File dir = new File(path);
        double fileSize = 0;
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File currentFile : files) {
                    if (currentFile.isFile()) {
                        // Each file's length is added before it is deleted.
                        fileSize += currentFile.length();
                        currentFile.delete();
                    } else if (currentFile.isDirectory()) {
                        // 子目录返回的是MB，换算回字节后累加
                        fileSize += cleanPath(currentFile.getAbsolutePath()) * 1024.0 * 1024.0;
                    }

                }
            }
        }

        // Bytes converted to MB. For example, a 1,048,576-byte file plus a subdirectory returning
        // 2.0 gives 3.0.
        return (fileSize / 1024.0 / 1024.0);
    }

    /**
     * Get the free disk space of external storage and data directory.
     *
     * @return free space in megabytes
     */
    private static long getFreeDiskSpace() {
        // 先获取SD卡的
        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        String rom = Environment.getDataDirectory().getPath();
        long sd = getFreeMegaBytesSpaceOfPath(sdcard);
        long free = getFreeMegaBytesSpaceOfPath(rom);
        if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
            System.out.println("[IM][Cache] getFreeDiskSpace:" + "sd=" + sd +",rom="+free +",total="+(free+sd));
        }
        // External and data storage are summed into one free-space figure, compared as a whole
        // against the threshold.
        return (sd + free);
    }

    /**
     * 获取指定路径的磁盘剩余空间
     * @return 单位MB
     */
    private static long getFreeMegaBytesSpaceOfPath(String path) {
        StatFs statFs = new StatFs(path);
        long blockSize = statFs.getBlockSizeLong();
        long availableBlocks = statFs.getAvailableBlocksLong();
        // Integer division truncates. For example, 1000 free blocks of 4096 bytes is 4,096,000
        // bytes, which gives 3 MB, not 3.9.
        return (availableBlocks * blockSize) / 1024 / 1024;
    }

    /**
     * 判断磁盘剩余空间，默认阈值200M
     */
    @VisibleForTesting
    public static Pair<Boolean, HashMap<String, String>> checkDiskSpaceAndToastIfNecessary() {
        String status = OrangeConfig.getInstance().getConfig("getCommunicationDomainConfig", "freeSpaceNotifyOn", "false");
        String statusSize = OrangeConfig.getInstance().getConfig("getCommunicationDomainConfig", "freeSpaceNotifySize", "");
        // Only the exact string "true" turns the check on. An empty size uses 200 MB, and a
        // non-numeric size makes parseLong throw, which the caller treats as no warning.
        boolean on = "true".equals(status);
        long mb = TextUtils.isEmpty(statusSize) ? 200 : Long.parseLong(statusSize);

        if (on) {
            long freeDiskSpace = getFreeDiskSpace();
            // Warns only when free space is strictly below the threshold. For example, free=150
            // and threshold=200 returns true with both values in extras and sends a warning event.
            if (freeDiskSpace < mb) {
                HashMap<String, String> extras = new HashMap<>();
                extras.put("freeSpace", String.valueOf(freeDiskSpace));
                extras.put("freeSpaceNotifySize", String.valueOf(mb));
                MonitorTrackInterface.getInstance().sendCustomEvent("im_disk_free_warning", new TrackMap().addMapAll(extras));
                return new Pair<>(true, extras);
            }
        }

        return new Pair<>(false, new HashMap<>());
    }
}
