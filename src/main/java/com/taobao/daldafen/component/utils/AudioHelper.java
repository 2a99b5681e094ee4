/*
 * Downloads audio files in the background into one shared folder, on external storage when an SD
 * card is present and otherwise under the app cache directory. A single, eagerly built instance
 * creates that folder lazily under its own lock. downloadAudio names the local file by the MD5 of
 * the URL, and enqueueDownload hands a DownloadTask to the thread manager. The task skips the
 * download when a file of the expected size already exists; otherwise it deletes any stale copy,
 * downloads synchronously and reports the outcome to an optional callback.
 */
package com.taobao.daldafen.component.utils;

import android.net.TrafficStats;
import android.os.Environment;

import com.alibaba.icbu.alisupplier.bizbase.base.download.CommonSyncDownloader;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.network.net.monitor.TrafficConstants;
import com.alibaba.icbu.alisupplier.utils.FileHelper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.MD5Util;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.File;
import java.io.IOException;

/**
 * Audio帮助类，音频的下载
 */

public class AudioHelper {
    /**
     * Joined as a child path under either the external storage root or the cache directory.
     */
    public final static String AUDIO_DIR_PATH = "/daldafen/audios";
    private static final String sTAG="AudioHelper";

    /**
     * Reports per URL true when the download completed and false when it failed or was cancelled;
     * it is invoked from the thread that runs the task.
     */
    public static interface DownloadCallback {
        void onDownloadResult(String url, boolean finished);
    }

    private AudioHelper() {
    }

    private static AudioHelper instance;

    static {
        ReportUtil.by(1807012775);
        // Built when the class loads, so getInstance needs no locking and never returns null.
        instance = new AudioHelper();
    }

    public static AudioHelper getInstance() {
        return instance;
    }

    private File audioFolder;
    public File getAudioFolder() {

        // Locking on the instance means concurrent first calls pick the location and create the
        // folder only once.
        synchronized (this) {

            if (audioFolder == null) {
                if (FileHelper.hasSDCard()) {

                    audioFolder = new File(Environment.getExternalStorageDirectory(), AUDIO_DIR_PATH);
                } else {
                    audioFolder = new File(AppContext.getInstance().getContext().getCacheDir(), AUDIO_DIR_PATH);
                }

                // Creates any missing parent folders too; the result is not checked, so callers
                // get the File either way.
                if (!audioFolder.exists()) {
                    audioFolder.mkdirs();
                }
            }
        }
        return audioFolder;
    }

    public File createAudioFile() {

        File file = null;

        try {
            // A null suffix makes createTempFile add a random part and the default .tmp suffix to
            // the prefix, so names stay distinct even within one millisecond; on IOException the
            // error is logged and null is returned.
            file = File.createTempFile("record_" + System.currentTimeMillis(), null, getAudioFolder());
        } catch (IOException e) {
            LogUtil.e(sTAG,"createAudioFile failed",e);
        }

        return file;
    }

    /**
     * 下载音频
     *
     * @param audioUrl
     * @param fileSize
     */
    public void downloadAudio(String audioUrl, long fileSize) {

        // The same URL always maps to the same file name, which lets the task recognise a copy
        // that was already downloaded.
        String fileName = MD5Util.getMD5String(audioUrl);
        File localFile = new File(getAudioFolder(), fileName);

        // No callback is passed, so the outcome shows only in the logs and in the file itself.
        enqueueDownload(audioUrl, localFile, null, fileSize);

    }

    /**
     * 下载任务入队
     *
     * @param audioUrl 音频远程链接
     * @param localFile 音频本地路径
     * @param callback 音频下载返回
     * @param fileSize
     */
    public void enqueueDownload(String audioUrl, File localFile, DownloadCallback callback, long fileSize) {

        // A null, empty or whitespace-only URL is rejected before anything is queued, so no
        // callback fires for it.
        if(StringUtils.isBlank(audioUrl)){
            LogUtil.w(sTAG,"audioUrl can not be null or empty!");
            return ;
        }

        // Passed along so a task given a null localFile can fall back to the audio folder with
        // this hashed name.
        String fileName = MD5Util.getMD5String(audioUrl);
        ThreadManager.getInstance().submitTask("audio-downloadTask", false, false,
                new DownloadTask(audioUrl, fileName, localFile, callback, fileSize));

    }

    /**
     * 下载任务
     */
    private class DownloadTask implements Runnable {
        private String audioUrl;
        private String fileName;
        private File targetFile;
        private DownloadCallback callback;
        private long fileSize;
        /**
         * One downloader per task, kept so the failure path can cancel the same instance that was
         * downloading.
         */
        private CommonSyncDownloader downloader;

        static {
            ReportUtil.by(872136746);
            ReportUtil.by(-1390502639);
        }

        private DownloadTask(final String audioUrl, final String fileName, final File file, DownloadCallback callback, final long fileSize) {
            this.audioUrl = audioUrl;
            this.fileName = fileName;
            this.targetFile = file;
            this.callback = callback;
            this.fileSize = fileSize;
            downloader = new CommonSyncDownloader();
        }

        @Override
        public void run() {
            try {
                // A null target falls back to the MD5-named file in the audio folder.
                if (targetFile == null) {
                    targetFile = new File(getAudioFolder(), fileName);
                }

                if (targetFile.exists()) {
                    // Example: with fileSize 5000 and an existing 5000-byte file the task returns
                    // at once without calling the callback; any other length, including when
                    // fileSize is 0 or -1 and the file is not that long, deletes the file so it is
                    // downloaded again.
                    if (targetFile.length()==fileSize) {
                        return;
                     } else {
                        LogUtil.d(sTAG,"delete local file " + targetFile.delete());
                    }
                }

                 try{
                     // Tags this thread's network traffic with the audio download module; any
                     // failure here is swallowed so it cannot stop the download.
                     TrafficStats.setThreadStatsTag(TrafficConstants.TrafficModule.DOWNLOAD_QNAUDIO.getValue());
                 }catch (Throwable throwable){

                 }

                // Blocks until the whole file is written to targetFile; a failure is thrown rather
                // than returned.
                downloader.download(audioUrl, targetFile);

                if (callback != null) {
                    callback.onDownloadResult(audioUrl, true);
                }
                // Returning here keeps the failure callback below from also firing after a
                // success.
                return;
            } catch (CommonSyncDownloader.CancelException e) {
                // A cancelled download is only logged, without calling cancel again, and then
                // falls through to the failure callback.
                LogUtil.e(sTAG, "Download audio task canceled !" + e.getMessage());
            } catch (Exception e) {
                // Other failures cancel the downloader before the task reports false.
                downloader.cancel();
                LogUtil.e(sTAG, "Download audio task failed !", e);
            }

            // Both catch paths end here, so a callback hears false exactly once for a failed or
            // cancelled download.
            if (callback != null) {
                callback.onDownloadResult(audioUrl, false);
            }

        }
    }



}
