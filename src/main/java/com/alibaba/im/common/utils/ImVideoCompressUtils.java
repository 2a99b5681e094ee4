/*
 * Prepares images and videos for sending by copying, resizing or transcoding them off the caller's
 * thread, and reports each result as a MediaCompress through MediaCompressCallback. Images run as
 * a CompressImageCallable job on the default async queue: the source is copied to a temp file,
 * measured and optionally re-encoded, and the job's result step either reports the processed file
 * or falls back to prepareImage on the untouched source. Videos enter through compressMp4, which
 * picks a transcoder by SDK level and switches; the pre-23 path ends in onVideoCompressed, which
 * sizes the source, falls back to the original when no output exists, and adds a thumbnail.
 * Sequential mode shares a static queue of task paths and a lazily created worker thread, which is
 * torn down when pollTaskFromVideoQueue empties the queue.
 */
package com.alibaba.im.common.utils;

import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.track.base.model.TrackMap;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.AsyncContractAdapter;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.cache.utils.IOUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.message.utils.MessageOssFileUploadTrack;
import android.alibaba.im.common.model.media.MediaCompress;
import android.alibaba.support.video.compress.VideoCompress;
import com.alibaba.im.common.utils.video.compress.VideoCompressAsync;
import com.alibaba.im.common.utils.video.compress.VideoCompressAsyncParallel;
import android.alibaba.support.video.CompressListener;
import com.alibaba.intl.android.picture.utils.ImageUtil;
import com.alibaba.intl.android.toastcompat.ToastCompat;
import com.alibaba.intl.mediastore.MediaStoreUtil;
import com.alibaba.intl.mediastore.ThumbnailFetcher;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.orange.OrangeConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 压缩视频类
 * 1.安卓版本小于23的会使用VideoCompress压缩；
 * 2.大于等于23的会根据ab开关选择VideoCompressAsyncParallel、串行模式或VideoCompressAsync进行压缩
 */
public class ImVideoCompressUtils {

    /**
     * Receives the outcome of an image or video request: onCompressed gets the finished
     * MediaCompress, and onCompressing gets transcoder progress for videos.
     */
    public interface MediaCompressCallback {
        void onCompressed(MediaCompress compress);

        void onCompressing(float progress);
    }

    /**
     * Receives the thumbnail path written by createVideoThumbnailPath, or an empty string when no
     * thumbnail could be made.
     */
    public interface VideoCallback {
        void onCreateThumbnailPath(@Nullable String thumbnailPath);
    }

    /**
     * Paths of videos awaiting compression. putTaskInVideoQueue adds one, and
     * pollTaskFromVideoQueue removes one per finished compression and stops the worker thread once
     * the queue is empty. LinkedBlockingQueue keeps offer and poll consistent across threads.
     */
    private static final Queue<String> mVideoCompressedQueue = new LinkedBlockingQueue<>();

    /**
     * Worker thread and Handler for sequential compression. Both stay null until getWorkerHandler
     * creates them and become null again after destoryWorkerHandler; both methods hold the class
     * lock, so the pair is always set and cleared together.
     */
    private static HandlerThread mWorkerHandlerThread;
    private static Handler mWorkerHandler;

    private static final String TAG = "ImVideoCompressUtils";

    /**
     * Cached parallel-mode decision: null means not yet decided, and once it is true or false that
     * value is returned for the rest of the process.
     */
    private static Boolean sVideoCompressModeAsyncParallel = null;

    private ImVideoCompressUtils() {

    }

    /**
     * Creates the worker thread on first use, or again after it was destroyed, so a post after
     * destoryWorkerHandler still finds a live Looper.
     */
    private static synchronized Handler getWorkerHandler() {
        if (mWorkerHandler == null) {
            mWorkerHandlerThread = new HandlerThread("CompressVideoWorker");
            mWorkerHandlerThread.start();
            mWorkerHandler = new Handler(mWorkerHandlerThread.getLooper());
        }
        return mWorkerHandler;
    }

    /**
     * 销毁串行压缩使用的后台线程
     */
    public static synchronized void destoryWorkerHandler() {
        if (mWorkerHandlerThread != null) {
            // quitSafely lets messages that are already due run before the Looper stops. Clearing
            // both fields makes the next getWorkerHandler start a new thread instead of posting to
            // a dead one.
            mWorkerHandlerThread.quitSafely();
            mWorkerHandlerThread = null;
            mWorkerHandler = null;
        }
    }

    /**
     * 发布视频压缩任务
     */
    public static void putTaskInVideoQueue(String filePath) {
        getVideoCompressedQueue().offer(filePath);
    }

    /**
     * 拿出视频压缩任务
     */
    public static void pollTaskFromVideoQueue() {
        // Removes the head entry whatever path it holds, so the queue works as a count of
        // outstanding tasks. When the last one finishes, the worker thread is released.
        Queue<String> videoCompressedQueue = getVideoCompressedQueue();
        videoCompressedQueue.poll();
        if (videoCompressedQueue.isEmpty()) {
            destoryWorkerHandler();
        }
    }

    @NonNull
    @VisibleForTesting
    public static Queue<String> getVideoCompressedQueue() {
        return mVideoCompressedQueue;
    }

    /**
     * Marker placed in every file name built by createVideoPrePath; isCompressTempVideo recognises
     * compressor output by looking for it.
     */
    private static final String VIDEO_COMPRESS = "ALI_VIDEO_COMPRESS_";

    /**
     * Image source, given either as a path string (file path or content URI) or as a File. Every
     * reader checks targetFile first, so targetPath is used only when no File was given.
     */
    public static class CompressObject {
        private String targetPath;
        private File   targetFile;

        public CompressObject(String targetPath) {
            this.targetPath = targetPath;
        }

        public CompressObject(File targetFile) {
            this.targetFile = targetFile;
        }

        @Override
        @NonNull
        public String toString() {
            return "CompressObject{" +
                "targetPath='" + targetPath + '\'' +
                ", targetFile=" + targetFile +
                '}';
        }
    }

    private static final String SUFFIX_HEIC = ".heic";
    private static final String SUFFIX_JPG = ".jpg";

    /**
     * Convenience overload that always asks for compression.
     */
    public static void compressImage(CompressObject co, boolean deleteAfterSend, MediaCompressCallback sendCallback) {
        compressImage(co, deleteAfterSend, true, sendCallback);
    }

    /**
     * Background job for one image. doJob does all file work and records the results in fields;
     * result then runs with a null value and decides from mPath whether processing succeeded.
     * mPath stays null on any caught failure, which makes result fall back to prepareImage on the
     * original source.
     */
    private static class CompressImageCallable extends AsyncContractAdapter<String> {
        /**
         * Exception message used to tell the dimension-limit abort apart from every other failure,
         * both in the catch of doJob and in error.
         */
        private final static String EXCEED_LIMIT_WIDTH = "exceed_limit_width";
        private String mPath;
        private String mPreviewPath;
        private long mSize;
        private int mWidth;
        private int mHeight;
        private long mOriginalSize;
        private int mOriginalWidth;
        private int mOriginalHeight;
        /**
         * Elapsed milliseconds for doJob, measured from its start even when processing failed.
         */
        private long mConsume = 0;
        private CompressObject mCompressObject;
        private MediaCompressCallback mSendCallback;
        private boolean mDeleteAfterSend;
        private boolean mCompress;

        public CompressImageCallable(final CompressObject compressObject, boolean deleteAfterSend, boolean compress, MediaCompressCallback sendCallback) {
            this.mCompressObject = compressObject;
            this.mDeleteAfterSend = deleteAfterSend;
            this.mCompress = compress;
            this.mSendCallback = sendCallback;
        }

        @Override
        public String doJob() {
            long start = SystemClock.elapsedRealtime();
            try {
                File newTargetFile = null;
                boolean isHeic = false;
                // With deleteAfterSend and a File source, the job works on the caller's own file
                // rather than a copy. Every other case copies the source into a new temp file
                // first, so later resizing never touches the original.
                if (mDeleteAfterSend && mCompressObject.targetFile != null) {
                    newTargetFile = mCompressObject.targetFile;
                } else {
                    String path = null;
                    if (mCompressObject.targetFile != null) {
                        path = mCompressObject.targetFile.getPath();
                    } else {
                        path = mCompressObject.targetPath;
                    }

                    String suffix = SUFFIX_JPG;
                    InputStream inputStream = null;

                    // Content URIs are opened through the ContentResolver, and the temp file takes
                    // its suffix from the resolved MIME type. Plain paths keep their own
                    // extension.
                    if (MediaStoreUtil.isContentUri(path)) {
                        String contentUri = MediaStoreUtil.completeContentUri(path);
                        Uri fileUri = Uri.parse(contentUri);

                        ContentResolver contentResolver = SourcingBase.getInstance().getApplicationContext().getContentResolver();
                        String mimeType = resolveMimeType(contentResolver, fileUri);
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        // An unknown or unmapped MIME type leaves the suffix at .jpg.
                        boolean hasExtension = mime.hasMimeType(mimeType);
                        if (hasExtension) {
                            String extension = "." + mime.getExtensionFromMimeType(mimeType);
                            // HEIC sources keep the .jpg suffix and are flagged, so they get
                            // re-encoded below even when compression is off.
                            if (SUFFIX_HEIC.equals(extension)) {
                                ImUtils.monitorUT("HeicImageV815", new TrackMap()
                                    .addMap("ow", mOriginalWidth).addMap("oh", mOriginalHeight)
                                    .addMap("size", mOriginalSize).addMap("compress", mCompress));
                                isHeic = true;
                            } else {
                                suffix = extension;
                            }
                        }
                        // Keeps only the text after the last slash unless the segment ends with
                        // one. For example, "a/b" becomes "b", while "a/" is used as it stands.
                        String fileName = fileUri.getLastPathSegment();
                        int index = fileName.lastIndexOf("/");
                        if (index >= 0 && !fileName.endsWith("/")) {
                            fileName = fileName.substring(index + 1);
                        }
                        // The "img_" prefix keeps the prefix at least three characters long, which
                        // File.createTempFile requires even when the source name is empty.
                        newTargetFile = File.createTempFile("img_" + fileName, suffix);
                        inputStream = contentResolver.openInputStream(fileUri);
                    } else {
                        File file = new File(path);
                        // For "photo.png" the temp file gets prefix "img_photo" and suffix ".png".
                        // For "photo", which has no dot, it gets prefix "img_photo" and suffix
                        // ".jpg".
                        int index = file.getName().lastIndexOf(".");
                        if (index < 0) {
                            newTargetFile = File.createTempFile("img_" + file.getName(), SUFFIX_JPG);
                        } else {
                            newTargetFile = File.createTempFile("img_" + file.getName().substring(0, index),
                                file.getName().substring(index));
                        }
                        inputStream = new FileInputStream(file);
                    }

                    // copyStream2File closes the input stream as well, so no separate close is
                    // needed here.
                    copyStream2File(inputStream, newTargetFile);
                }

                // 统计原图详情
                mOriginalSize = newTargetFile.length();
                // Width and height come from the working copy before any resizing, so the
                // "original" figures describe the source as received.
                int[] originalWH = getImageWH(newTargetFile.getPath());
                mOriginalWidth = originalWH[0];
                mOriginalHeight = originalWH[1];

                // 防止ods攻击
                if (!mCompress && (mOriginalWidth >= 30000 || mOriginalHeight >= 30000)) {
                    // With compression off, if either side is at least 30000 and the switch is on,
                    // the job aborts with the marker exception. The catch block rethrows it
                    // unchanged, so error shows the oversize toast and no result is delivered.
                    if (ImAbUtils.defenseOdsAttack()) {
                        // 异常处理
                        throw new IllegalArgumentException(EXCEED_LIMIT_WIDTH);
                    }
                }

                if (mCompress) {
                    // With compression the image is resized against the limit 1166400.
                    // Uncompressed HEIC is re-encoded against 16 * 1000 * 1000, the same figure
                    // used for the large-image check below.
                    ImageUtil.zoomAndSaveImg(newTargetFile, 1166400, 100);
                } else if (isHeic) {
                    ImageUtil.zoomAndSaveImg(newTargetFile, 16 * 1000 * 1000, 100);
                }

                // Large sources are tracked when they exceed 20 MiB (20971520 bytes) or 16000000
                // pixels. For example, a 5000 x 4000 image has 20000000 pixels and is reported.
                if (mOriginalSize > 20 * 1024 * 1024 || (mOriginalWidth * mOriginalHeight > 16 * 1000 * 1000)) {
                    ImUtils.monitorUT("ImBigImage", new TrackMap().addMap("ow", mOriginalWidth).addMap("oh", mOriginalHeight)
                        .addMap("size", mOriginalSize).addMap("compress", mCompress));
                }

                String finalPath = newTargetFile.getAbsolutePath();

                if (finalPath == null) {
                    if (mCompressObject.targetFile != null) {
                        finalPath = mCompressObject.targetFile.getAbsolutePath();
                    } else {
                        finalPath = mCompressObject.targetPath;
                    }

                    if (finalPath == null) {
                        finalPath = "";
                    }
                }

                // Preview and upload both point at the same processed file.
                mPreviewPath = finalPath;
                mPath = finalPath;

                // inJustDecodeBounds reads only the header, giving the final dimensions without
                // allocating a Bitmap; BitmapFactory reports -1 when the file cannot be decoded.
                BitmapFactory.Options newOpts = new BitmapFactory.Options();
                newOpts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(mPath, newOpts);
                mWidth = newOpts.outWidth;
                mHeight = newOpts.outHeight;
                mSize = new File(mPath).length();
            } catch (final Throwable t) {
                // The marker exception is thrown again so the async framework routes it to error.
                if (t instanceof IllegalArgumentException && TextUtils.equals(t.getMessage(), EXCEED_LIMIT_WIDTH)) {
                    throw new IllegalArgumentException(EXCEED_LIMIT_WIDTH);
                }
                // In debug builds every other failure surfaces as a crash rather than being
                // swallowed.
                if (ImLog.debug()) {
                    throw new RuntimeException(t);
                }

                String oriPath;
                if (mCompressObject.targetFile != null) {
                    oriPath = mCompressObject.targetFile.getAbsolutePath();
                } else {
                    oriPath = mCompressObject.targetPath;
                }

                // The failure is tracked, and execution continues to return null with mPath unset,
                // so result falls back to prepareImage.
                ImUtils.monitorUT("ImCompressImage", new TrackMap("oriPath", oriPath == null ? "empty" : oriPath)
                    .addMap("newPath", mPath)
                    .addMap("error", t.getMessage())
                    .addMap("deleteAfterSend", mDeleteAfterSend));
            }
            mConsume = SystemClock.elapsedRealtime() - start;
            return null;
        }

        @Override
        public void result(String value) {
            super.result(value);
            // Processing succeeded only if mPath was set, which happens after every file step
            // completed. Otherwise the original source is reported unprocessed.
            if (mSendCallback != null && !TextUtils.isEmpty(mPath)) {
                MediaCompress compress = new MediaCompress(mPath);
                compress.previewPath = mPreviewPath;
                compress.originalWidth = mOriginalWidth;
                compress.originalHeight = mOriginalHeight;
                compress.width = mWidth;
                compress.height = mHeight;
                compress.originalSize = mOriginalSize;
                compress.size = mSize;
                compress.consume = mConsume;
                mSendCallback.onCompressed(compress);
            } else {
                // prepareImage does its measuring even with a null callback, but only calls back
                // when one is present.
                prepareImage(mCompressObject, mSendCallback);
            }
        }

        @Override
        public void error(Exception e) {
            // Only the dimension-limit abort is handled; it shows the oversize toast and tracks
            // the measured figures.
            if (e instanceof IllegalArgumentException && TextUtils.equals(e.getMessage(), EXCEED_LIMIT_WIDTH)) {
                ToastCompat.showToastMessage(SourcingBase.getInstance().getApplicationContext(),
                    R.string.alicloud_driver_file_oversize, Toast.LENGTH_SHORT);
                ImUtils.monitorUT("ImImageExceedLimitWidth", new TrackMap()
                    .addMap("ow", mOriginalWidth)
                    .addMap("oh", mOriginalHeight)
                    .addMap("size", mOriginalSize));
            }
        }
    }

    /**
     * 压缩图片
     * deleteAfterSend为true且入参为targetFile时，直接使用targetFile；否则会把源文件拷贝到一个新的临时文件再处理。
     *
     * @param compress     图片时是否需要压缩
     */
    public static void compressImage(final CompressObject co, final boolean deleteAfterSend, final boolean compress, MediaCompressCallback sendCallback) {
        // A null source fails fast: debug builds throw, and release builds track the case and call
        // back synchronously with a MediaCompress whose path is null.
        if (co == null) {
            if (ImDebug.debug()) {
                throw new IllegalArgumentException("compressImageObjectNull");
            }

            ImUtils.monitorUT("ImSendAssetMonitor", new TrackMap("case", "compressImageObjectNull"));

            if (sendCallback != null) {
                sendCallback.onCompressed(new MediaCompress(null));
            }

            return;
        }
        // The job runs on the default queue, so doJob stays off the caller's thread.
        Async.on(new CompressImageCallable(co, deleteAfterSend, compress, sendCallback))
            .fire(Queues.obtainDefaultQueue());
    }

    /**
     * Fallback result built from the untouched source. Dimensions come from a bounds-only decode
     * of the path. Size is the File length when a File was given, -1 when only a path string is
     * known, and 0 if anything throws.
     */
    private static void prepareImage(final CompressObject co, final MediaCompressCallback sendCallback) {
        String path = null;
        long size = 0;
        int w = 0;
        int h = 0;
        try {
            if (co.targetFile != null) {
                path = co.targetFile.getAbsolutePath();
            } else {
                path = co.targetPath;
            }

            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, newOpts);
            w = newOpts.outWidth;
            h = newOpts.outHeight;

            if (co.targetFile != null) {
                size = co.targetFile.length();
            } else {
                size = -1;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            size = 0;
        }

        if (sendCallback != null) {
            MediaCompress compress = new MediaCompress(path);
            compress.previewPath = path;
            compress.width = w;
            compress.height = h;
            compress.size = size;
            sendCallback.onCompressed(compress);
        }
    }

    /**
     * Transcodes one video into a new ALI_VIDEO_COMPRESS_ .mp4 file with VideoCompressAsync, after
     * tracking the start. The handler receives the paths and the caller's callback, so completion
     * reaches the callback through it.
     */
    private static void compressMP4Real(final String originPath, final String proviewPath,
        final MediaCompressCallback callback) {
        String compressFilePath = createVideoPrePath() + ".mp4";
        File compressFile = new File(compressFilePath);
        TrackMap trackMap = new TrackMap("case", "compressMP4Real")
            .addMap("originPath", originPath)
            .addMap("compressScene", "compressMP4Real")
            .addMap("compressFilePath", compressFile.getAbsolutePath());
        ImUtils.monitorUT("ImMonitorCompressVideo", trackMap);
        final VideoCompressAsync.VideoCompressAsyncHandler handler = new VideoCompressAsync.VideoCompressAsyncHandler(originPath, compressFile, proviewPath, callback);
        VideoCompressAsync async = new VideoCompressAsync();
        async.compressMp4(originPath, compressFile.getAbsolutePath(), handler);
    }

    /**
     * Runs compressions one at a time. Each request becomes a runnable on the single worker
     * thread, and that runnable blocks until its compression reports completion or 300 seconds
     * pass, so the next posted request cannot start earlier.
     */
    private static synchronized void compressMP4Sequential(final String originPath, final String proviewPath,
        final MediaCompressCallback callback) {
        getWorkerHandler().post(() -> {
            // 通过CountDownLatch等待当前压缩任务完成，保证压缩任务依序执行
            final CountDownLatch signal = new CountDownLatch(1);

            compressMP4Real(originPath, proviewPath, new MediaCompressCallback() {
                @Override
                public void onCompressed(MediaCompress compress) {
                    // The latch is released before the caller's callback runs, so a callback that
                    // throws cannot leave the worker thread blocked.
                    signal.countDown();

                    if (callback != null) {
                        callback.onCompressed(compress);
                    }

                    TrackMap tm = new TrackMap("case", "compressMP4Real")
                        .addMap("compressScene", "onCompressed")
                        .addMap("originPath", originPath);
                    ImUtils.monitorUT("ImMonitorCompressVideo", tm);
                }

                @Override
                public void onCompressing(float progress) {
                    if (callback != null) {
                        callback.onCompressing(progress);
                    }
                }
            });

            try {
                // The wait is capped at 300 seconds; if no completion arrives by then, the worker
                // moves on to the next request while this one may still be running.
                signal.await(300, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                signal.countDown();
                Log.e("VideoCompressAsync","start compressed Exception");
                TrackMap tm = new TrackMap("case", "compressMP4Real")
                    .addMap("originPath", originPath)
                    .addMap("compressScene","Exception");
                ImUtils.monitorUT("ImMonitorCompressVideo", tm);
            }

        });
    }

    /**
     * Overload without a preview path; onVideoCompressed then generates a thumbnail.
     */
    public static void compressMp4(final String originPath, final MediaCompressCallback compressCallback) {
        compressMp4(originPath, null, compressCallback);
    }

    /**
     * 生成视频的thumbnail文件
     */
    public static void createVideoThumbnailPath(final String sourcePath,
        @NonNull VideoCallback callback) {
        // asyncCost runs from the request to the result and includes queue wait. workCost covers
        // only the job body and is passed out through a one-element array because the anonymous
        // classes can read only effectively final locals.
        long asyncBegin = SystemClock.elapsedRealtime();
        //在job中统计工作耗时
        final long[] workCost = new long[1];
        // Runs the thumbnail work off the caller's thread and reports through callback in both the
        // success and the error handlers.
        Async.on(new Job<String>() {
            @Override
            public String doJob() {
                String success = "";
                long workBegin = SystemClock.elapsedRealtime();
                // Thumbnail files share the compressor naming scheme, for example
                // ALI_VIDEO_COMPRESS_<nanoTime>_thumbnail.jpg.
                String thumbPath = createVideoPrePath() + "_thumbnail.jpg";
                try {
                    Bitmap bitmap = ThumbnailFetcher.createVideoThumbnail(
                        SourcingBase.getInstance().getApplicationContext(), sourcePath);

                    // When the platform fetcher gives no bitmap and the switch is on, a frame is
                    // taken with MediaMetadataRetriever instead.
                    if (bitmap == null && ImAbUtils.fixXiaomiQueryFile()) {
                        bitmap = retrieveVideoFrame(sourcePath);
                    }

                    if (bitmap != null) {
                        File file = new File(thumbPath);
                        // Creates missing parent directories before writing. A file with no parent
                        // skips this step.
                        if (!(file.getParentFile() == null || file.getParentFile().exists())) {
                            file.getParentFile().mkdirs();
                        }
                        FileOutputStream out = new FileOutputStream(file);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            out.flush();
                        } finally {
                            // The stream is closed in finally even if compress or flush throws.
                            // success is set only after the write finished.
                            out.close();
                        }
                        success = thumbPath;
                    }

                } catch (Exception e) {
                    // Failures inside the job are tracked here, and the job still completes with
                    // an empty string, so the success handler delivers "" to the caller.
                    if (ImLog.debug()) {
                        ImLog.eMsg(TAG,
                            "createVideoThumbnailPath error. sourcePath=" + sourcePath + ",error=" + e.getMessage());
                    }
                    ImUtils.monitorUT("ImVideoThumbnailGenerateFailed", new TrackMap("sourcePath", sourcePath)
                        .addMap("error", e.getMessage()));
                }
                workCost[0] = SystemClock.elapsedRealtime() - workBegin;
                return success;
            }
        }).success(new Success<String>() {
            @Override
            public void result(String thumbnailPath) {
                long asyncCost = SystemClock.elapsedRealtime() - asyncBegin;
                // Slow runs, taking more than 100 ms from request to result, are tracked with both
                // timings.
                if (asyncCost > 100) {
                    ImUtils.monitorUT("ImSendAssetCreateVideoThumbnailTrack", new TrackMap("asyncCost", String.valueOf(asyncCost))
                        .addMap("workCost", workCost[0]));
                }
                if (ImLog.debug()) {
                    ImLog.dMsg(TAG, "createVideoThumbnailPath."
                        + " workCost=" + workCost[0]
                        + ",asyncCost=" + asyncCost
                        + ",sourcePath=" + sourcePath);
                }
                callback.onCreateThumbnailPath(thumbnailPath);
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception exp) {
                ImUtils.monitorUT("ImVideoThumbnailGenerateFailed", new TrackMap("sourcePath", sourcePath)
                    .addMap("error", exp.getMessage()));
                // Errors escaping the job also end in an empty path, so the caller always gets
                // exactly one empty-or-path answer from these two handlers.
                callback.onCreateThumbnailPath("");
            }
        }).fireAsync();
    }

    /**
     * Builds a unique base path without an extension, and callers append ".mp4" or
     * "_thumbnail.jpg". From API 29 it uses the app's own external Movies directory, and below
     * that the shared public Movies directory. The nanoTime suffix separates requests, and the
     * marker lets isCompressTempVideo recognise the files.
     */
    private static String createVideoPrePath() {
        if (Build.VERSION.SDK_INT >= 29) {
            return SourcingBase.getInstance().getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath()
                + File.separator + VIDEO_COMPRESS + System.nanoTime();
        } else {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath()
                + File.separator + VIDEO_COMPRESS + System.nanoTime();
        }
    }

    /**
     * 输入流写入到文件中
     *
     * @param in    输入流
     * @param fFile 文件
     * @throws Exception
     */
    private static void copyStream2File(InputStream in, File fFile) throws Exception {
        OutputStream out = null;
        try {
            // Copies the whole stream into fFile, replacing any existing content. The caller's
            // stream is wrapped and is always closed here, so callers pass ownership of it.
            FileOutputStream overwriteStream = new FileOutputStream(fFile);
            byte[] buffer = new byte[8192];
            int data;
            in = new BufferedInputStream(in);
            out = new BufferedOutputStream(overwriteStream);
            // read returns -1 at end of stream. The loop also stops on a 0-byte read.
            while ((data = in.read(buffer)) > 0) {
                out.write(buffer, 0, data);
            }
            out.flush();
        } catch (IOException e) {
            // IOExceptions are rethrown with the target file named, keeping the original as the
            // cause.
            throw new IOException("create file failed for " + fFile, e);
        } finally {
            // Both streams are closed even on failure; out is still null if opening the file
            // failed.
            IOUtils.closeStream(out);
            IOUtils.closeStream(in);
        }
    }

    public static boolean isCompressTempVideo(String path) {
        // True for any path containing the compressor marker, such as output from
        // createVideoPrePath; null gives false.
        return path != null && path.contains(VIDEO_COMPRESS);
    }


    @Nullable
    @VisibleForTesting
    public static Bitmap retrieveVideoFrame(@NonNull String path) {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();

        try {
            if (MediaStoreUtil.isContentUri(path)) {
                Uri uri = Uri.parse(MediaStoreUtil.completeContentUri(path));
                metadataRetriever.setDataSource(SourcingBase.getInstance().getApplicationContext(), uri);
            } else {
                metadataRetriever.setDataSource(path);
            }


            // Returns the sync frame closest to time 0, that is, near the start of the video. Any
            // failure is tracked and yields null.
            return metadataRetriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Throwable t) {
            ImUtils.monitorUT("ImVideoThumbnailRetrieveFailed", new TrackMap("sourcePath", path)
                .addMap("error", t.getMessage()));
        } finally {
            try {
                // The retriever is released on every path, and errors from release are ignored so
                // they cannot replace the result.
                metadataRetriever.release();
            } catch (Throwable ignored) {
            }
        }

        return null;
    }

    @Nullable
    @VisibleForTesting
    public static String resolveMimeType(@NonNull ContentResolver contentResolver, @NonNull Uri uri) {
        // When the switch is on, the ContentResolver's answer is returned directly, even if it is
        // null. Only a thrown error falls through to the MediaStoreUtil lookup.
        if (ImAbUtils.fixXiaomiQueryFile()) {
            try {
                return contentResolver.getType(uri);
            } catch (Throwable t) {
                ImUtils.monitorUT("ImGetMimeTypeFailed", new TrackMap("uri", uri.toString())
                    .addMap("error", t.getMessage()));
            }
        }
        return MediaStoreUtil.getMimeTypeByContent(SourcingBase.getInstance().getApplicationContext(), uri);
    }

    /**
     * Returns {width, height}. Content URIs are read from the MediaStore width and height columns,
     * and plain paths from a bounds-only decode. Any failure on the URI path leaves {0, 0}.
     */
    private static int[] getImageWH(String path) {
        int[] wh = new int[2];
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        if (MediaStoreUtil.isContentUri(path)) {
            Cursor cursor = null;
            try {
                String ct = MediaStoreUtil.completeContentUri(path);
                ContentResolver contentResolver = SourcingBase.getInstance().getApplicationContext().getContentResolver();
                Uri uri = Uri.parse(ct);
                // Requests persistable read access before querying; a refusal throws and is caught
                // below, leaving zero dimensions.
                contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cursor = contentResolver.query(uri, new String[]{MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    wh[0] = cursor.getInt(0);
                    wh[1] = cursor.getInt(1);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            newOpts.inJustDecodeBounds = true;
            // 只解码边界，不生成Bitmap
            BitmapFactory.decodeFile(path, newOpts);
            wh[0] = newOpts.outWidth;
            wh[1] = newOpts.outHeight;
        }

        return wh;

    }


    @Deprecated
    public static boolean getVideoCompressModeAsyncParallelAb() {
        // Returns the cached decision when one exists, so the switch and config are read at most
        // until a value is stored.
        if (sVideoCompressModeAsyncParallel != null) {
            return sVideoCompressModeAsyncParallel.booleanValue();
        }

        // 是否开启async并发模式
        boolean videoCompressModeAsyncAb = ImAbUtils.getVideoCompressModeAsyncAb();
        // Parallel mode needs the async mode switch first; with it off, the decision is stored as
        // false.
        if (!videoCompressModeAsyncAb) {
            sVideoCompressModeAsyncParallel = false;
            return false;
        }

        Map<String, String> configs = OrangeConfig.getInstance().getConfigs("sendImageConfigs");
        if (configs != null) {
            String abStr = configs.get("videoCompressModeAsyncParallel");
            // Only a digits-only value counts, so "-5" or "abc" skips the rollout logic. 0
            // disables parallel mode, and 100 or more enables it for every device.
            if (!TextUtils.isEmpty(abStr) && TextUtils.isDigitsOnly(abStr)) {
                int ab = Integer.parseInt(abStr);
                if (ab == 0) {
                    sVideoCompressModeAsyncParallel = false;
                    return false;
                }
                if (ab >= 100) {
                    sVideoCompressModeAsyncParallel = true;
                    return true;
                }

                // 根据deviceId来实现abtest控制
                String deviceId = ApplicationUtil.getDeviceId(SourcingBase.getInstance().getApplicationContext());
                if (!TextUtils.isEmpty(deviceId)) {
                    // Buckets the device into 0 to 99. For example, with ab = 30 and a hash of
                    // -1234567, -1234567 % 100 is -67, abs gives 67, and 67 < 30 is false. The %
                    // result stays within -99 to 99, so abs cannot overflow.
                    boolean videoCompressModeAsyncParallel = Math.abs(deviceId.hashCode() % 100) < ab;
                    sVideoCompressModeAsyncParallel = videoCompressModeAsyncParallel;
                    return videoCompressModeAsyncParallel;
                }
            }
        }

        // A missing config, a non-numeric value or an empty device id returns false without
        // caching, so the next call evaluates again.
        return false;
    }

    /**
     * Starts a video compression into a fresh ALI_VIDEO_COMPRESS_ .mp4 path. From API 23, the
     * parallel switch picks VideoCompressAsyncParallel; otherwise the sequential switch picks the
     * worker-thread queue, and if that is off, VideoCompressAsync is used. Below API 23,
     * VideoCompress runs with the listener below.
     */
    public static void compressMp4(final String originPath, final String proviewPath,
        final MediaCompressCallback compressCallback) {
        try {
            final String compressFilePath = createVideoPrePath() + ".mp4";
            final File compressFile = new File(compressFilePath);
            if (android.os.Build.VERSION.SDK_INT >= 23) {

                if (getVideoCompressModeAsyncParallelAb()) {
                    // 多线程并行压缩
                    final VideoCompressAsyncParallel.VideoCompressAsyncParallelHandler handler = new VideoCompressAsyncParallel.VideoCompressAsyncParallelHandler(originPath, compressFile, proviewPath, compressCallback);
                    VideoCompressAsyncParallel async = new VideoCompressAsyncParallel();
                    async.compressMp4(originPath, compressFile.getAbsolutePath(), handler);
                } else {
                    // compressMP4Sequential creates its own output path, so the compressFile built
                    // above is left unused on this branch.
                    if (ImAbUtils.getVideoCompressSequentialAb()) {
                        // 串行模式
                        compressMP4Sequential(originPath, proviewPath, compressCallback);
                    } else {
                        // async模式
                        final VideoCompressAsync.VideoCompressAsyncHandler handler = new VideoCompressAsync.VideoCompressAsyncHandler(originPath, compressFile, proviewPath, compressCallback);
                        VideoCompressAsync async = new VideoCompressAsync();
                        async.compressMp4(originPath, compressFile.getAbsolutePath(), handler);
                    }
                }
            } else {
                // Both onFail and onSuccess call onVideoCompressed. A failure is told apart there
                // by a non-positive original width, and the original file is sent when no output
                // exists.
                VideoCompress.compressMp4(originPath, compressFile.getAbsolutePath(), 3, new CompressListener() {
                    long start = 0;

                    @Override
                    public void onFail(int originalWidth, int originalHeight, int width, int height,
                        int originalBitrate, int bitrate, long duration) {
                        // span is measured from onStart. If onStart never fired, start stays 0 and
                        // span becomes the raw elapsed-realtime clock.
                        long span = SystemClock.elapsedRealtime() - start;

                        onVideoCompressed(originPath, compressFile, proviewPath,
                            originalWidth, originalHeight, width, height,
                            originalBitrate, bitrate, duration, span,
                            compressCallback);
                    }

                    @Override
                    public void onProgress(float persent) {
                        if (compressCallback != null) {
                            compressCallback.onCompressing(persent);
                        }
                    }

                    @Override
                    public void onStart() {
                        start = SystemClock.elapsedRealtime();
                    }

                    @Override
                    public void onSuccess(int originalWidth, int originalHeight, int width, int height,
                        int originalBitrate, int bitrate, long duration) {
                        long span = SystemClock.elapsedRealtime() - start;

                        onVideoCompressed(originPath, compressFile, proviewPath,
                            originalWidth, originalHeight, width, height,
                            originalBitrate, bitrate, duration, span,
                            compressCallback);
                    }
                });
            }
        } catch (Throwable t) {
            // Only exceptions thrown synchronously while starting are caught here, for example a
            // null external files directory in createVideoPrePath. They are tracked, and the
            // callback is not called.
            t.printStackTrace();
            TrackMap trackMap = new TrackMap("case", "compressVideoException")
                .addMap("error", t.getMessage());
            ImUtils.monitorUT("ImMonitorSendMsg", trackMap);
        }
    }

    /**
     * Turns a finished or failed transcode into the MediaCompress sent to callback. It records one
     * finished queue task, measures the source size, picks the file to send, and then either
     * reports at once with the given preview or first generates a thumbnail.
     */
    public static void onVideoCompressed(String originPath, File compressFile, String previewPath,
        int originalWidth, int originalHeight, int width, int height,
        int originalBitrate, int bitrate, long duration, long consume,
        MediaCompressCallback callback) {
        // A non-positive original width is treated as a failed compression and tracked together
        // with the async-mode switch.
        if (originalWidth <= 0) {
            // 原始宽度无效时上报压缩失败
            String modeASyncAb = ImAbUtils.getVideoCompressModeAsyncAb() ? "1" : "0";
            ImUtils.monitorUT("sendWithCompressFailed", new TrackMap("ModeAsync", modeASyncAb));
        }

        // Every call counts one task as done, whether compression succeeded or failed.
        pollTaskFromVideoQueue();

        long length = 0;
        String originPath2 = originPath;
        // For content URIs, the source size is read from MediaStore by matching the URI's last
        // segment against _ID, taking one row ordered by newest modification. A missing row leaves
        // the length at 0.
        if (MediaStoreUtil.isContentUri(originPath)) {
            originPath2 = MediaStoreUtil.completeContentUri(originPath);

            String[] NEEDED_MEDIA_PROJECTION = new String[]{
                MediaStore.MediaColumns.SIZE
            };
            Cursor cursor = null;
            ContentResolver resolver = SourcingBase.getInstance().getApplicationContext().getContentResolver();
            Uri contentUri = MediaStore.Files.getContentUri("external");
            String mediaId = Uri.parse(originPath2).getLastPathSegment();
            // From Android Q the query goes through Bundle arguments; older versions pass the same
            // selection with "DESC LIMIT 1" inside the sort order string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Bundle queryArgs = new Bundle();
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, MediaStore.Files.FileColumns._ID + " = ?");
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, new String[]{mediaId});
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{MediaStore.Files.FileColumns.DATE_MODIFIED});
                // 降序
                queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
                queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, 0);
                cursor = resolver.query(contentUri, NEEDED_MEDIA_PROJECTION, queryArgs, null);
            } else {
                cursor = resolver.query(contentUri, NEEDED_MEDIA_PROJECTION, MediaStore.Files.FileColumns._ID + " = ?",
                    new String[]{mediaId}, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC LIMIT 1");
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    length = cursor.getLong(0);
                }
                cursor.close();
            }
        } else {
            // A missing file gives length 0.
            length = new File(originPath).length();
        }
        final long finalLength = length;

        if (ImLog.debug()) {
            //如果发送上传失败日志增多，可以用来排查文件路径是否存在问题
            ImLog.dMsg("SendAssets", "onVideoCompressed. "
                + "width=" + width
                + ",height=" + height
                + ",duration=" + duration
                + ",length=" + finalLength
                + ",originPath=" + originPath2);
        }

        TrackMap trackMap = new TrackMap("case", "ImVideoCompressed")
            .addMap("srcSize", finalLength)
            .addMap("compressedSize", compressFile == null ? -1 : compressFile.length());

        File videoFile = compressFile;
        // When the transcoder produced no output or an empty file, the original is sent instead.
        // Content URIs are copied into a local mp4, and plain paths are used as they are.
        if (videoFile == null || videoFile.length() <= 0) {
            trackMap.addMap("srcPath", originPath2);
            trackMap.addMap("compressedPath", compressFile == null ? "Empty" : compressFile.getPath());

            if (MediaStoreUtil.isContentUri(originPath2)) {
                originPath2 = MediaStoreUtil.completeContentUri(originPath2);
                Uri originUri = Uri.parse(originPath2);

                // The copy goes into the intended output file, or a new ALI_VIDEO_COMPRESS_ path
                // when none was given. A failed copy is tracked, and that file is still the one
                // reported.
                if (compressFile == null) {
                    videoFile = new File(createVideoPrePath() + ".mp4");
                } else {
                    videoFile = compressFile;
                }
                ContentResolver contentResolver = SourcingBase.getInstance().getApplicationContext().getContentResolver();
                try {
                    copyStream2File(contentResolver.openInputStream(originUri),
                        videoFile);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    trackMap.addMap("errorMsg", ex.getMessage());
                }
            } else {
                videoFile = new File(originPath2);
            }
        }

        // With no preview path, the thumbnail is generated asynchronously and the result is built
        // in that callback. Otherwise the result is reported synchronously with the given preview.
        if (TextUtils.isEmpty(previewPath)) {
            File finalVideoFile = videoFile;
            createVideoThumbnailPath(originPath2, new VideoCallback() {
                @Override
                public void onCreateThumbnailPath(@Nullable String thumbnailPath) {
                    MediaCompress compress = new MediaCompress(finalVideoFile.getAbsolutePath());
                    compress.file = finalVideoFile;
                    compress.previewPath = thumbnailPath;
                    compress.width = width;
                    compress.height = height;
                    compress.size = finalVideoFile.length();
                    compress.duration = duration;
                    compress.originalWidth = originalWidth;
                    compress.originalHeight = originalHeight;
                    compress.originalBitrate = originalBitrate;
                    compress.originalSize = finalLength;
                    compress.bitrate = bitrate;
                    compress.consume = consume;
                    if (callback != null) {
                        callback.onCompressed(compress);
                    } else {
                        if (ImLog.debug()) {
                            throw new IllegalArgumentException("callback null");
                        }
                    }

                    // hasThumbnailPath records whether a preview was supplied up front, false
                    // here, not whether thumbnail generation succeeded.
                    trackMap.addMap("hasThumbnailPath", false);
                    MessageOssFileUploadTrack.monitorVideoCompressed(trackMap);
                }
            });
        } else {
            MediaCompress compress = new MediaCompress(videoFile.getAbsolutePath());
            compress.file = videoFile;
            compress.previewPath = previewPath;
            compress.width = width;
            compress.height = height;
            compress.size = videoFile.length();
            compress.duration = duration;
            compress.originalWidth = originalWidth;
            compress.originalHeight = originalHeight;
            compress.originalBitrate = originalBitrate;
            compress.originalSize = finalLength;
            compress.bitrate = bitrate;
            compress.consume = consume;
            if (callback != null) {
                callback.onCompressed(compress);
            } else {
                if (ImLog.debug()) {
                    throw new IllegalArgumentException("callback null");
                }
            }

            trackMap.addMap("hasThumbnailPath", true);
            MessageOssFileUploadTrack.monitorVideoCompressed(trackMap);
        }

    }
}
