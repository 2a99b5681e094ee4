/*
 * Queues template preload downloads, keyed by business name, and drains them in delayed batches on
 * a network queue; it also offers a direct synchronous download. start adds entries to the shared
 * deque, at the front or the back, then calls startDownloadTask. startDownloadTask uses
 * mIsTaskRunning to allow only one batch to be pending at a time, and reschedules itself while
 * entries remain. Both paths end in internalDownload, which reads the response into memory, and
 * then requestFinished, which passes successful bodies to StorageUpdateHandler and sends a
 * tracking record.
 */
package android.alibaba.support.dinamicpreload.core;

import android.alibaba.support.dinamicpreload.appmonitor.DinamicDownloadRequestTrackInfo;
import android.alibaba.support.dinamicpreload.appmonitor.DinamicPreloadMonitor;
import android.alibaba.support.dinamicpreload.network.DinamicTemplateDownloader;
import android.alibaba.support.dinamicpreload.network.NetworkError;
import android.alibaba.support.dinamicpreload.orange.DinamicPreloadControl;
import android.alibaba.support.dinamicpreload.pojo.PreloadTemplateIndex;
import android.alibaba.support.dinamicpreload.pojo.TemplateDownloadInfo;
import android.alibaba.support.dinamicpreload.storage.StorageUpdateHandler;
import android.alibaba.support.dinamicpreload.util.DinamicPreloadLogUtil;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadManager {
    private static final String TAG = "DownloadManager";
    private static final int HTTP_SUCCESS_CODE = 200;
    private static volatile DownloadManager mInstance;
    /**
     * Pending downloads, shared by start, download, reset and the batch task. start and download
     * look entries up by preloadInfo.bizName, so they don't queue a second entry for the same
     * name.
     */
    private Deque<TemplateDownloadInfo> mRequestList;
    /**
     * True from the moment a batch is scheduled until its completion callback runs; compareAndSet
     * on it keeps a second batch from being scheduled meanwhile.
     */
    private AtomicBoolean mIsTaskRunning;
    /**
     * Flips once, on the first start call that reaches scheduling, so only that call uses the
     * start delay.
     */
    private AtomicBoolean mIsTaskFirstRunning;

    private DownloadManager() {
        mRequestList = new ConcurrentLinkedDeque<>();
        mIsTaskRunning = new AtomicBoolean(false);
        mIsTaskFirstRunning = new AtomicBoolean(false);
    }

    public static DownloadManager getInstance() {
        if (mInstance == null) {
            synchronized (DownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new DownloadManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns the whole body, or null for an empty URL, a downloader error, a non-200 status, a
     * missing stream, a read failure or an exception. Every path except the empty URL reports to
     * requestFinished. The bytes are returned even if requestFinished does not count the result as
     * a success.
     */
    private byte[] internalDownload(TemplateDownloadInfo downloadInfo) {
        PreloadTemplateIndex index = downloadInfo.templateIndex;
        long downloadStartTime = SystemClock.elapsedRealtime();
        byte[] contentByteArray = null;
        String bizTemplateUrl;
        try {
            bizTemplateUrl = index.preloadInfo.bizTemplatesUrl;
            if (TextUtils.isEmpty(bizTemplateUrl)) {
                return null;
            }
            DinamicPreloadLogUtil.i(TAG, "begin to download:" + bizTemplateUrl);
            DinamicTemplateDownloader downloader = new DinamicTemplateDownloader(bizTemplateUrl);
            int responseCode = downloader.getStatusCode();
            // The downloader error is checked before the status, so it is reported with whatever
            // code getStatusCode returned.
            if (downloader.error != null) {
                requestFinished(downloadInfo, responseCode, null, downloader.error, null, downloadStartTime);
                return null;
            }
            if (responseCode != HTTP_SUCCESS_CODE) {
                requestFinished(downloadInfo, responseCode, null, null, null, downloadStartTime);
                return null;
            }

            InputStream inputStream = downloader.getInputStream();
            if (null == inputStream) {
                requestFinished(downloadInfo, responseCode, null, downloader.error, null, downloadStartTime);
                return null;
            }
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(8192);
            byte[] buffer = new byte[8192];
            try {
                int len;
                // Copies the stream in 8 KB chunks until read returns -1. toByteArray runs only
                // after a complete read, so a failure mid-read leaves contentByteArray null.
                while ((len = inputStream.read(buffer, 0, 8192)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                contentByteArray = outputStream.toByteArray();
            } catch (Exception e) {
                // Read failures are recorded on the downloader as -7 for exceptions and -9 for
                // running out of memory, so requestFinished sees them through downloader.error.
                downloader.setExceptionError(-7, e);
            } catch (OutOfMemoryError e) {
                downloader.setExceptionError(-9, e);
            } finally {
                try {
                    inputStream.close();
                    outputStream.close();
                } catch (Exception ignored) {
                }
            }

            // Reached after both successful and failed reads; only this call passes headers, which
            // requestFinished needs non-empty to count a success.
            requestFinished(downloadInfo, responseCode, downloader.getOriginHeaderFields(),
                    downloader.error, contentByteArray, downloadStartTime);
        } catch (Exception e) {
            // Any exception is reported with status -1 and no body. A null templateIndex ends up
            // here too, and requestFinished then returns without tracking.
            DinamicPreloadLogUtil.e(TAG, "download url error:" + e.toString());
            requestFinished(downloadInfo, -1, null, null,
                    null, downloadStartTime);
        }
        return contentByteArray;

    }

    /**
     * Success needs status 200, at least one header field and a non-empty body; anything else is
     * logged with err's code and message, or with the status alone.
     */
    private void requestFinished(TemplateDownloadInfo download,
                                 int responseCode,
                                 Map<String, List<String>> headerFields,
                                 NetworkError err,
                                 byte[] byteArray,
                                 long downloadStartTime) {

        PreloadTemplateIndex index = download.templateIndex;
        String scene = download.scene;
        if (index == null) {
            return;
        }

        String targetUrl = index.preloadInfo.bizTemplatesUrl;
        long costTime = SystemClock.elapsedRealtime() - downloadStartTime;
        DinamicPreloadLogUtil.d(TAG, "targetUrl requestFinished:" + targetUrl + " , statusCode:" + responseCode);

        double fileSize = 0;
        boolean successFlag;
        if (responseCode == HTTP_SUCCESS_CODE && headerFields != null && headerFields.size() > 0
                && byteArray != null && byteArray.length > 0) {
            successFlag = true;
            StorageUpdateHandler.handle(targetUrl, index, headerFields, byteArray);
            // Size in kilobytes: 3072 bytes gives 3.0. Failures report 0.
            fileSize = byteArray.length / (double) 1024;
        } else {
            successFlag = false;

            if (err != null) {
                DinamicPreloadLogUtil.d(TAG, "network error code:" + err.getCode() + ",err msg:" + err.getMessage());
            } else {
                DinamicPreloadLogUtil.d(TAG, "network error code:" + responseCode);
            }
        }

        DinamicDownloadRequestTrackInfo trackInfo = DinamicDownloadRequestTrackInfo.build(
                targetUrl, successFlag, costTime, fileSize, scene, responseCode
        );
        DinamicPreloadMonitor.sendDownloadRequestTrack(trackInfo);
    }


    /**
     * Waits the delay, posts from the main looper onto the network queue, then polls up to
     * getDownloadTaskCount entries. Each entry whose bizName is not blacklisted is downloaded;
     * blacklisted entries are dropped. With a count of 3 and 5 entries queued, this batch handles
     * 3, and completion schedules another batch for the remaining 2 after the interval delay.
     */
    private void startDownloadTask(boolean first) {
        if (mIsTaskRunning.compareAndSet(false, true)) {
            long delay;
            if (!first) {
                delay = DinamicPreloadControl.getInstance().getDownloadIntervalMillTime();
                DinamicPreloadLogUtil.d(TAG, "start new task by " + delay + "ms delayed");
            } else {
                delay = DinamicPreloadControl.getInstance().getDownloadStartDelayMillTime();
                DinamicPreloadLogUtil.d(TAG, "start first downloadtask by " + delay + "ms delayed");
            }

            new Handler(Looper.getMainLooper()).postDelayed(() -> Async.on(() -> {
                //循环下载任务
                int downloadTaskCount = DinamicPreloadControl.getInstance().getDownloadTaskCount();
                for (int count = 0; count < downloadTaskCount; count++) {
                    TemplateDownloadInfo index = mRequestList.poll();
                    if (index == null) {
                        break;
                    }
                    if (!DinamicPreloadControl.getInstance().isInBizBlackList(index.templateIndex.preloadInfo.bizName)) {
                        internalDownload(index);
                    }
                }
                return null;
            }).complete(() -> {
                // The flag is cleared before the size check, so the rescheduled call can win the
                // compareAndSet.
                mIsTaskRunning.set(false);
                DinamicPreloadLogUtil.d(TAG, "DownloadTask has completed");
                if (mRequestList.size() > 0) {
                    startDownloadTask(false);
                }
            }).fire(Queues.obtainNetworkQueue()), delay);
        } else {
            DinamicPreloadLogUtil.d(TAG, "already have DownloadTask");
        }
    }

    /**
     * Runs synchronously on the caller's thread and returns the body decoded as UTF-8, or null
     * when preloading is disabled, the name is blacklisted or the download fails. A queued entry
     * with the same bizName is removed first, so the batch will not fetch it again, even when the
     * name is blacklisted.
     */
    public String download(PreloadTemplateIndex index, String scene) {
        if (index == null) {
            return null;
        }

        if (DinamicPreloadControl.getInstance().isDisable()) {
            DinamicPreloadLogUtil.d(TAG, "DinamicPreload is disabled");
            return null;
        }

        TemplateDownloadInfo existTask = mRequestList.stream()
                .filter(pojo -> pojo.templateIndex.preloadInfo.bizName.equals(index.preloadInfo.bizName))
                .findFirst().orElse(null);
        if (existTask != null) {
            mRequestList.remove(existTask);
            DinamicPreloadLogUtil.d(TAG, "remove repeat biz task:" + existTask.templateIndex.preloadInfo.bizName);
        }

        if (DinamicPreloadControl.getInstance().isInBizBlackList(index.preloadInfo.bizName)) {
            DinamicPreloadLogUtil.d(TAG, String.format("Bizname %s in DinamicPreload is disable", index.preloadInfo.bizName));
            return null;
        }

        byte[] ret = internalDownload(new TemplateDownloadInfo(index, scene));
        if (ret != null && ret.length > 0) {
            try {
                return new String(ret, "utf-8");
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }


    /**
     * With takeFirst, each index replaces any queued entry with its bizName and is pushed to the
     * head, so a list [A, B] ends up as B, A before older entries. Otherwise new names go to the
     * tail, and an existing entry keeps its place but gets the new preload info through
     * updateBaseSSRPageConfig. Each entry uses its bizName as the scene.
     */
    public void start(List<PreloadTemplateIndex> list,
                      boolean takeFirst,
                      String scene) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (DinamicPreloadControl.getInstance().isDisable()) {
            DinamicPreloadLogUtil.d(TAG, "DinamicPreload is disabled");
            return;
        }
        if (takeFirst) {
            DinamicPreloadLogUtil.d(TAG, "takeFirst");
            for (PreloadTemplateIndex index : list) {
                TemplateDownloadInfo existTask = mRequestList.stream()
                        .filter(pojo -> pojo.templateIndex.preloadInfo.bizName.equals(index.preloadInfo.bizName))
                        .findFirst().orElse(null);
                if (existTask != null) {
                    mRequestList.remove(existTask);
                    DinamicPreloadLogUtil.d(TAG, "remove repeat task:" + existTask.templateIndex.preloadInfo.bizName);
                }
                mRequestList.addFirst(new TemplateDownloadInfo(index, index.preloadInfo.bizName));
                DinamicPreloadLogUtil.d(TAG, "add task to first:" + index.preloadInfo.bizName);
            }
        } else {
            for (PreloadTemplateIndex index : list) {
                TemplateDownloadInfo existTask = mRequestList.stream()
                        .filter(pojo -> pojo.templateIndex.preloadInfo.bizName.equals(index.preloadInfo.bizName))
                        .findFirst().orElse(null);
                if (existTask == null) {
                    mRequestList.offer(new TemplateDownloadInfo(index, index.preloadInfo.bizName));
                    DinamicPreloadLogUtil.d(TAG, "add task to end:" + index.preloadInfo.bizName);
                } else {
                    existTask.templateIndex.updateBaseSSRPageConfig(index.preloadInfo);
                    DinamicPreloadLogUtil.d(TAG, "update task targetUrl:" + index.preloadInfo.bizTemplatesUrl);
                }
            }
        }
        // Later calls request the interval delay, and startDownloadTask ignores them while a batch
        // is pending.
        if (mIsTaskFirstRunning.compareAndSet(false, true)) {
            startDownloadTask(true);
        } else {
            startDownloadTask(false);
        }
    }

    /**
     * A batch in progress stops polling once it finds the deque empty.
     */
    public void reset() {
        mRequestList.clear();
    }
}
