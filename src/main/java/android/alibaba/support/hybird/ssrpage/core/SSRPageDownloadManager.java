/*
 * Keeps a shared queue of SSR page snapshot downloads and installs bundled fallback snapshots from
 * the app's assets. start() puts SSRPageIndex entries into the deque, at the front or the back,
 * and then calls startDownloadTask. startDownloadTask waits a configured delay on the main looper,
 * then drains up to a configured number of requests on the network queue, and schedules itself
 * again while requests remain. download reads each response body into memory and hands the result
 * to requestFinished, which installs successful snapshots through SnapshotUpdateHandler.handle and
 * sends a monitor track. installDefaultZip works on its own: it reads an HTML entry and a headers
 * JSON from assets and installs them synchronously with handleSync.
 */
package android.alibaba.support.hybird.ssrpage.core;

import android.alibaba.support.hybird.ssrpage.appmonitor.SSRPageDownloadRequestTrackInfo;
import android.alibaba.support.hybird.ssrpage.appmonitor.SSRPageMonitor;
import android.alibaba.support.hybird.ssrpage.base.SSRPageDownloadInfo;
import android.alibaba.support.hybird.ssrpage.base.SSRPageIndex;
import android.alibaba.support.hybird.ssrpage.base.util.SSRPageLogUtil;
import android.alibaba.support.hybird.ssrpage.core.handler.SnapshotUpdateHandler;
import android.alibaba.support.hybird.ssrpage.core.network.NetworkError;
import android.alibaba.support.hybird.ssrpage.core.network.SSRPageDownloader;
import android.alibaba.support.hybird.uc.UCWebViewControl;
import android.content.res.AssetManager;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.rate.base.RateInterface;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Process-wide singleton whose deque and flags are shared by caller threads and the network-queue
 * thread that runs download batches.
 */
public class SSRPageDownloadManager {

    private static final String TAG = "SSRPageDownloadManager";

    private SSRPageDownloadManager() {
    }

    /**
     * init only flips this once; any later call returns immediately.
     */
    private static volatile boolean isInit = false;

    public void init() {
        if (isInit) {
            return;
        } else {
            isInit = true;
        }
    }

    private static volatile SSRPageDownloadManager mInstance;

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static SSRPageDownloadManager getInstance() {
        if (mInstance == null) {
            synchronized (SSRPageDownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new SSRPageDownloadManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Concurrent deque because start() adds entries on caller threads while batches poll on the
     * network queue; poll takes from the head, so addFirst entries run before offered ones.
     */
    private Deque<SSRPageDownloadInfo> mRequestList = new ConcurrentLinkedDeque<>();

    /**
     * True from the moment a batch is scheduled until its complete callback runs, so at most one
     * batch is pending or running at a time.
     */
    private AtomicBoolean mIsTaskRunning = new AtomicBoolean(false);

    /**
     * Set by the first start() call only; the resulting isFirst flag changes nothing but the log
     * message.
     */
    private AtomicBoolean mIsTaskFirstRunning = new AtomicBoolean(false);

    /**
     * Entry chosen from language and currency in lower case, e.g. language "EN" and currency "USD"
     * give "en_usd", so "en_usd.html" is looked up in ssr_page/<preloadDir>/body/preload.zip
     * before falling back to "default.html".
     */
    public void installDefaultZip(SSRPageIndex ssrPageIndex, String scene) {

        if(ssrPageIndex == null) {
            return;
        }

        String dirPath = "ssr_page/" + ssrPageIndex.baseSSRPageConfig.preloadDir + "/body/preload.zip";
        String language = LanguageInterface.getInstance().getAppLanguageSettingKey().toLowerCase(Locale.ROOT);
        String currency = RateInterface.getInstance().getSelectCurrencySettings(SourcingBase.getInstance().getApplicationContext()).toLowerCase(Locale.ROOT);
        String targetZipEntryName = language + "_" + currency;
        SSRPageLogUtil.i(TAG, "zipFileName is " + dirPath);
        SSRPageLogUtil.i(TAG, "targetZipEntryName is " + targetZipEntryName);

        byte[] data = getZipFileContent(dirPath, targetZipEntryName);

        // A missing entry and a zero-length entry are both treated as absent, and a failed
        // "default" lookup ends the install without touching existing snapshots.
        if(data == null || data.length <= 0) {
            SSRPageLogUtil.e(TAG, "targetZipEntry is null, so get default html in zip ");
            data = getZipFileContent(dirPath, "default");
            if (data == null || data.length <= 0) {
                SSRPageLogUtil.e(TAG, "not found correct html in zip ");
                return;
            }
        }

        // Headers always come from the fixed ssr_page/default/headers.json, whatever preloadDir
        // is; any read or parse failure is only logged, so handleSync still runs with headers null
        // or partly filled.
        StringBuilder headersStr = new StringBuilder();
        //读取预设html文件里面的对应response header 中key-value
        Map<String, List<String>> headers = null;
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(SourcingBase.getInstance().getApplicationContext().getAssets().open("ssr_page/default/headers.json")));

            try {
                String content;
                while ((content = reader.readLine()) != null) {
                    headersStr.append(content).append("\n");
                }

                String headersStr2 = headersStr.toString();
                // Each backslash is doubled so the JSON parser keeps it as a literal character:
                // the two characters backslash and n in the file stay as written instead of
                // becoming a newline.
                headersStr2 = headersStr2.replaceAll("\\\\","\\\\\\\\");//保证转义字符“\”不被抹去


                JSONObject jsonObject = JSON.parseObject(headersStr2);
                JSONObject keyvalue = jsonObject.getJSONObject("headers");
                if (keyvalue != null) {
                    headers = new HashMap<>();
                    for (Map.Entry<String, Object> entry : keyvalue.entrySet()) {
                        // Every value under "headers" must be a JSON array; any other type throws
                        // here and is caught below, leaving the map as filled so far.
                        JSONArray entryValue = (JSONArray) entry.getValue();
                        headers.put(entry.getKey(), entryValue.toJavaList(String.class));
                    }
                }

            } finally {
                reader.close();
            }
        } catch (Exception e) {

            SSRPageLogUtil.d(TAG, e.toString());

        }

        SnapshotUpdateHandler.handleSync(ssrPageIndex.baseSSRPageConfig.targetUrl, ssrPageIndex, headers, data);
    }

    /**
     * Scans the zip's entries in order and returns the bytes of the first one named exactly
     * targetZipEntryName + ".html", or null if the asset cannot be opened, no entry matches, or
     * reading fails.
     */
    private byte[] getZipFileContent(String zipFileName, String targetZipEntryName) {

        InputStream inputStream = null;
        ByteArrayOutputStream bufferedOutputStream = null;
        ZipInputStream zipInputStream = null;
        byte[] result = null;

        String targetZipEntryFullName = targetZipEntryName + ".html";

        try {
            //判断是否存在默认的首页快照
            AssetManager assetManager = SourcingBase.getInstance().getApplicationContext().getAssets();
            inputStream = assetManager.open(zipFileName);
            zipInputStream = new ZipInputStream(inputStream);
            ZipEntry zipEntry;

            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String zipEntryName = zipEntry.getName();

                // skip entries with path traversal
                if (zipEntryName.contains("..")) {
                    continue;
                }
                if (zipEntryName.startsWith("/")) {
                    continue;
                }

                // Breaking out leaves the stream positioned inside the matching entry, so the
                // reads below return only that entry's bytes and stop with -1 at its end.
                if (zipEntryName.equals(targetZipEntryFullName)) {
                    bufferedOutputStream = new ByteArrayOutputStream(8192);
                    break;
                } else {
                    zipInputStream.closeEntry();
                }
            }


            if (bufferedOutputStream != null) {
                byte[] readContent = new byte[8192];
                int readCount = -1;
                // A read failure is ignored and result stays null, which makes installDefaultZip
                // try the "default" entry.
                try {
                    while ((readCount = zipInputStream.read(readContent, 0, 8192)) != -1) {
                        bufferedOutputStream.write(readContent, 0, readCount);
                    }
                    result = bufferedOutputStream.toByteArray();
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            SSRPageLogUtil.e(TAG, "install default zip error + " + e.toString());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }

                if (zipInputStream != null) {
                    zipInputStream.close();
                }
            } catch (Exception e2) {
            }
        }

        return result;
    }

    /**
     * compareAndSet lets only one caller schedule a batch; others just log, and their queued
     * requests are picked up when the running batch completes. The delay runs on the main looper,
     * and the downloads then move to the network queue, where they run one after another.
     */
    private void startDownloadTask(boolean isFirst) {


        if (mIsTaskRunning.compareAndSet(false, true)) {

            long sSRPageDownloadIntervalMillTime = UCWebViewControl.getInstance().getSSRPageDownloadIntervalMillTime();
            if (isFirst) {
                SSRPageLogUtil.d(TAG, "start first downloadtask by " + String.valueOf(sSRPageDownloadIntervalMillTime) + "ms delayed");
            } else {
                SSRPageLogUtil.d(TAG, "start new task by " + String.valueOf(sSRPageDownloadIntervalMillTime) + "ms delayed");
            }

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    Async.on(() -> {
                        // Batch size cap; e.g. with a cap of 3 and 5 requests queued, this batch
                        // downloads 3 and the complete callback schedules another delayed batch
                        // for the remaining 2.
                        int sSRPageMaxNum = UCWebViewControl.getInstance().getMaxSSRPageDownloadTaskCount();
                        for (int i = 0; i < sSRPageMaxNum; i++) {
                            SSRPageDownloadInfo request = mRequestList.poll();
                            if (request != null) {
                                download(request);
                            } else {
                                break;
                            }
                        }

                        return null;
                    }).complete(() -> {
                                // The flag is cleared before the size check so the recursive call
                                // can win compareAndSet; requests added during the batch are not
                                // stranded.
                                mIsTaskRunning.set(false);
                                SSRPageLogUtil.d(TAG, "DownloadTask has completed");
                                if (mRequestList.size() > 0) {
                                    startDownloadTask(false);
                                }
                            }
                    ).fire(Queues.obtainNetworkQueue());

                }
            }, sSRPageDownloadIntervalMillTime);

        } else {
            SSRPageLogUtil.d(TAG, "already have DownloadTask");
        }
    }

    /**
     * Null or empty lists and the disabled-snapshot setting both return before anything is queued
     * or scheduled.
     */
    public void start(List<SSRPageIndex> ssrPageIndexList, boolean takeFirst, String scene) {

        if (ssrPageIndexList == null || ssrPageIndexList.isEmpty()) {
            return;
        }


        if (UCWebViewControl.getInstance().isDisableSSRPageSnapshot()) {
            SSRPageLogUtil.d(TAG, "SSRPage Snapshot is disabled");
            return;
        }

        // Any queued request whose index matches the new one's urlMatch is removed (only the first
        // match), and the new request goes to the head. Since each is pushed to the head in turn,
        // a list [A, B] ends up queued as B, A, so B downloads first.
        if (takeFirst) {
            SSRPageLogUtil.d(TAG, "takeFirst");
            for (SSRPageIndex ssrPageIndex : ssrPageIndexList) {

                SSRPageDownloadInfo removeItem = mRequestList.stream().
                        filter(request -> request.ssrPageIndex.match(ssrPageIndex.getBaseSSRPageConfig().urlMatch)).
                        findFirst().
                        orElse(null);

                if (removeItem != null) {
                    mRequestList.remove(removeItem);
                    SSRPageLogUtil.d(TAG, "remove repeat task:" + removeItem.ssrPageIndex.getBaseSSRPageConfig().urlMatch.getId());
                }

                mRequestList.addFirst(new SSRPageDownloadInfo(ssrPageIndex, scene));
                SSRPageLogUtil.d(TAG, "add task to first:" + ssrPageIndex.getBaseSSRPageConfig().urlMatch.getId());

            }
        } else {
            // A matching request keeps its queue position and gets the new targetUrl written into
            // its own config object; only unmatched indexes are appended.
            for (SSRPageIndex ssrPageIndex : ssrPageIndexList) {

                SSRPageDownloadInfo removeItem = mRequestList.stream().
                        filter(request -> request.ssrPageIndex.match(ssrPageIndex.getBaseSSRPageConfig().urlMatch)).
                        findFirst().
                        orElse(null);

                if (removeItem == null) {
                    mRequestList.offer(new SSRPageDownloadInfo(ssrPageIndex, scene));
                    SSRPageLogUtil.d(TAG, "add task to end:" + ssrPageIndex.getBaseSSRPageConfig().urlMatch.getId());
                } else {
                    removeItem.ssrPageIndex.getBaseSSRPageConfig().targetUrl = ssrPageIndex.getBaseSSRPageConfig().targetUrl;
                    SSRPageLogUtil.d(TAG, "update task targetUrl:" + ssrPageIndex.getBaseSSRPageConfig().urlMatch.getId());
                }

            }
        }

        // Both branches start a task; isFirst only selects the log text.
        if (mIsTaskFirstRunning.compareAndSet(false, true)) {
            startDownloadTask(true);

        } else {
            startDownloadTask(false);
        }


    }

    /**
     * Runs on the network-queue thread. An empty targetUrl returns without calling
     * requestFinished, so no monitor track is sent for it; every other path, including unexpected
     * exceptions, ends in exactly one requestFinished call.
     */
    private void download(SSRPageDownloadInfo downloadInfo) {

        SSRPageIndex ssrPageIndex = downloadInfo.ssrPageIndex;

        long start = SystemClock.elapsedRealtime();
        String targetUrl = null;
        try {
            targetUrl = ssrPageIndex.getBaseSSRPageConfig().targetUrl;
            if (TextUtils.isEmpty(targetUrl)) {
                return;
            }

            SSRPageLogUtil.i(TAG, "begin to download:" + targetUrl);
            SSRPageDownloader ssrPageDownloader = new SSRPageDownloader(targetUrl);
            int statusCode = ssrPageDownloader.getStatusCode();
            byte[] responseBytes = null;

            NetworkError error = ssrPageDownloader.error;
            if (error != null) {
                requestFinished(downloadInfo, statusCode, null, error, null, start);
            } else {
                // Non-200 responses are reported without headers or body, so requestFinished
                // treats them as failures.
                if (statusCode != 200) {
                    requestFinished(downloadInfo, statusCode, null, null, null, start);
                } else {
                    InputStream inputStream = ssrPageDownloader.getInputStream();
                    if (inputStream == null) {
                        requestFinished(downloadInfo, statusCode, null, ssrPageDownloader.error, null, start);
                    } else {
                        // The whole body is held in memory before installing, in 8192-byte reads.
                        ByteArrayOutputStream bufferedOutputStream = new ByteArrayOutputStream(8192);
                        //ByteArrayOutputStream收集到缓冲区之后在后面重新定义数组了,这里只是作为一个临时的缓冲数组
                        byte[] content = new byte[8192];
                        int readCount = -1;
                        try {
                            while ((readCount = inputStream.read(content, 0, 8192)) != -1) {
                                bufferedOutputStream.write(content, 0, readCount);

                            }
                            responseBytes = bufferedOutputStream.toByteArray();

                        } catch (Exception e) {
                            // Read failures are recorded on the downloader with code -7 for
                            // exceptions and -9 for out-of-memory; responseBytes stays null, so
                            // the call below reports a failure carrying that error.
                            ssrPageDownloader.setExceptionError(-7, e);
                        } catch (OutOfMemoryError ome) {
                            ssrPageDownloader.setExceptionError(-9, ome);
                        } finally {
                            try {
                                inputStream.close();
                                bufferedOutputStream.close();
                            } catch (Exception e2) {
                            }
                        }
                        requestFinished(downloadInfo, statusCode, ssrPageDownloader.getOriginHeaderFields(), ssrPageDownloader.error, responseBytes, start);
                    }
                }
            }
        } catch (Exception e) {
            SSRPageLogUtil.e(TAG, "download url error:" + e.toString());
            // Unexpected exceptions are reported with status -1 and no error object, so only the
            // status code is logged.
            requestFinished(downloadInfo, -1, null, null, null, start);
        }
    }

    /**
     * Success needs status 200, at least one header and a non-empty body; only then is the
     * snapshot installed. Time uses elapsedRealtime from download's start, so clock changes do not
     * skew it. Size is reported in KB, e.g. 20480 bytes gives 20.0. A track is sent for both
     * outcomes.
     */
    private void requestFinished(SSRPageDownloadInfo downloadInfo, int statusCode, Map<String, List<String>> headerFields, NetworkError error, byte[] data, long start) {

        SSRPageIndex ssrPageIndex = downloadInfo.ssrPageIndex;
        String scene = downloadInfo.scene;

        if (ssrPageIndex == null) {
            return;
        }

        String targetUrl = ssrPageIndex.getBaseSSRPageConfig().targetUrl;
        long end = SystemClock.elapsedRealtime();
        long time = end - start;
        boolean status = false;
        double size = 0;

        SSRPageLogUtil.d(TAG, "targetUrl requestFinished:" + targetUrl + " , statusCode:" + statusCode);

        if (statusCode == 200 && headerFields != null && headerFields.size() > 0 && data != null && data.length > 0) {
            SnapshotUpdateHandler.handle(targetUrl, ssrPageIndex, headerFields, data);
            status = true;
            size = (double) data.length / 1024.0;

        } else {
            if (error != null) {
                SSRPageLogUtil.d(TAG, "network error code:" + error.getCode() + ",err msg:" + error.getMessage());
            } else {
                SSRPageLogUtil.d(TAG, "network error code:" + statusCode);
            }
        }

        SSRPageMonitor.sendSSRDownloadRequestTrack(SSRPageDownloadRequestTrackInfo.build(targetUrl, status, time, size, scene, statusCode));

    }

    /**
     * Drops pending requests only; a batch already scheduled still runs and finds fewer or none,
     * and neither flag is reset.
     */
    public void reset() {

        mRequestList.clear();
    }
}
