/*
 * Prepares images and videos for sending: it shrinks them and reports the result's path, pixel
 * size, byte size and, for video, duration through MediaCompressCallback. Image compression runs
 * on a background queue. When the source must be kept, it first copies the source into a temp
 * file, then scales that file in place and reads only its bounds. On any failure it falls back to
 * prepareImage, which measures the untouched file. Video output goes to a timestamped file under
 * the public Movies directory, and a JPEG thumbnail is built first when no thumbnail path is
 * given.
 */
package android.alibaba.im.common.utils;

import android.alibaba.im.common.model.media.MediaCompress;
import android.alibaba.openatm.util.ImChannelHelper;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.support.util.ImageTools;
import android.alibaba.support.util.MD5Utils;
import android.alibaba.support.video.CompressListener;
import android.alibaba.support.video.compress.VideoCompress;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.AsyncContractAdapter;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.cache.DiskManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ImInputUtils {
    /**
     * Marker placed in every generated video and thumbnail name, so isCompressTempVideo can later
     * recognise those files by substring.
     */
    private static final String VIDEO_COMPRESS = "ALI_VIDEO_COMPRESS_";
    private ImInputUtils() {
    }

    /**
     * Delegates with needCompress set to true.
     */
    public static void compressImage(final File file, final boolean canDelete, final MediaCompressCallback callback) {
        compressImage(file, canDelete, true, callback);
    }

    /**
     * When canDelete is true the source file itself is overwritten by the scaling step. Otherwise
     * a copy under the "app_temp" disk cache is scaled and the original is left alone.
     */
    public static void compressImage(final File file , final boolean canDelete, boolean needCompress, final MediaCompressCallback sendCallback) {
        // No background work here: prepareImage measures the file and calls back on the calling
        // thread.
        if (!needCompress) {
            prepareImage(file, sendCallback);
            return;
        }

        Async.on(new AsyncContractAdapter<String>() {
            // These fields carry the results from doJob to result, because doJob always returns
            // null and the String result is never used.
            private String mPreviewPath;
            private String mPath;
            private int mWidth;
            private int mHeight;
            private long mSize;
            @Override
            public String doJob() {
                try {
                    File compressSourceFile;
                    if (canDelete) {
                        compressSourceFile = file;
                    } else {
                        // A null file is only guarded on the copy path. With canDelete and a null
                        // file, the scaling call throws, the catch below reports "empty", and
                        // result falls back to prepareImage.
                        if (file == null) {
                            return null;
                        }
                        String fileName = file.getName();
                        // Example: "photo.png" becomes md5("photo") + ".png". A name with no dot,
                        // such as "photo", becomes md5("photo") + ".jpg", and that case is also
                        // sent as a tracking event.
                        int pos = fileName.lastIndexOf(".");

                        String fileNewName;
                        if (pos < 0) {
                            fileNewName = MD5Utils.md5(file.getName()) + ".jpg";
                        } else {
                            fileNewName = MD5Utils.md5(file.getName().substring(0, pos)) + file.getName().substring(pos);
                        }

                        // The copy is read from a FileInputStream opened here and handed to
                        // DiskManager.
                        compressSourceFile = DiskManager.getInstance().createFile("app_temp", fileNewName, new FileInputStream(file));
                        if (pos < 0) {
                            MonitorTrackInterface.getInstance().sendCustomEvent("ImCompressImage", new TrackMap("oriPath", file.getPath()).addMap("fileName", file.getName()).addMap("imChannel", ImChannelHelper.getInstance().getChannel()));
                        }
                    }

                    // 1080 * 1080 像素上限
                    ImageTools.zoomAndSaveImg(compressSourceFile, 1166400, 100);
                    String newPath = compressSourceFile.getAbsolutePath();
                    if (newPath == null) {
                        if (file.getAbsolutePath() == null) {
                            newPath = "";
                        } else {
                            newPath = file.getAbsolutePath();
                        }
                    }

                    // The preview and the sent image are the same scaled file.
                    mPreviewPath = mPath = newPath;

                    // 寻找图片的高度和宽度
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds, only outWidth and outHeight are filled and no
                    // bitmap is allocated. If the file can't be decoded they stay at
                    // BitmapFactory's default of -1.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(mPath, options);

                    mWidth = options.outWidth;
                    mHeight = options.outHeight;

                    File resultFile = new File(mPath);

                    mSize = resultFile.length();
                } catch (Throwable e) {
                    // In debug builds a failure crashes so it is noticed. In other builds it is
                    // only tracked, and mPath stays unset or partly set.
                    if (ImLog.debug()) {
                        throw new RuntimeException(e);
                    }
                    MonitorTrackInterface.getInstance().sendCustomEvent("ImCompressImage", new TrackMap("oriPath", file != null ? file.getPath(): "empty").addMap("newPath", mPath).addMap("error", e.getMessage()).addMap("canDel", canDelete).addMap("imChannel", ImChannelHelper.getInstance().getChannel()));
                }
                return null;
            }

            @Override
            public void result(String result) {
                super.result(result);
                // An empty mPath means doJob failed before the path was recorded, so the callback
                // still gets a result built from the original file. With a null callback,
                // prepareImage simply does nothing visible.
                if (sendCallback == null || TextUtils.isEmpty(mPath)) {
                    prepareImage(file, sendCallback);
                } else {
                    MediaCompress mediaCompress = new MediaCompress(mPath);
                    mediaCompress.previewPath = mPreviewPath;
                    mediaCompress.width = mWidth;
                    mediaCompress.height = mHeight;
                    mediaCompress.size = mSize;
                    sendCallback.onCompressed(mediaCompress);
                }
            }
        }).fire(Queues.obtainDefaultQueue());

    }

    /**
     * Runs on whatever thread calls it. On error the callback still fires, with width, height and
     * size left at 0 and the path possibly null.
     */
    private static void prepareImage(File file, MediaCompressCallback callback) {
        int width = 0;
        int height = 0;
        String path = null;
        long size = 0;
        try {
            path = file.getAbsolutePath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            width = options.outWidth;
            height = options.outHeight;
            size = file.length();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The callback is optional here, unlike the video path below, which only builds results
        // when a callback exists.
        if (callback != null) {
            MediaCompress mediaCompress = new MediaCompress(path);
            mediaCompress.previewPath = path;
            mediaCompress.width = width;
            mediaCompress.height = height;
            mediaCompress.size = size;
            callback.onCompressed(mediaCompress);
        }
    }

    /**
     * Passes a null thumbnail path, so a thumbnail is always generated from the source.
     */
    public static void compressMp4(File file, MediaCompressCallback callback) {
        compressMp4(file, null, callback);
    }

    /**
     * A null srcFile, or any exception thrown while starting the compression, is only printed, and
     * the callback is never invoked.
     */
    public static void compressMp4(final File srcFile, final String videoThumbnailPath, final MediaCompressCallback compressCallback) {
        try {
            // The same prefix is not reused for the thumbnail: createVideoThumbnailPath makes its
            // own timestamped prefix.
            String prePath = createVideoPrePath();
            //记录目标文件
            final File compressFile = new File(prePath + ".mp4");
            //压缩源视频到目标文件
            VideoCompress.compressMp4(srcFile.getAbsolutePath(), compressFile.getAbsolutePath(), 3, new CompressListener() {
                @Override
                public void onSuccess(int originalWidth, int originalHeight, int width, int height,
                                      int originalBitRate, int bitRate, long duration) {
                    // The dimensions passed on are the output ones, not originalWidth or
                    // originalHeight.
                    onVideoCompressed(srcFile, compressFile, videoThumbnailPath, width, height, duration, compressCallback);
                }

                @Override
                public void onFail(int originalWidth, int originalHeight, int width, int height,
                                   int originalBitRate, int bitRate, long duration) {
                    // Failure takes the same route as success, so the callback receives
                    // compressFile and the listener's reported width, height and duration either
                    // way.
                    onVideoCompressed(srcFile, compressFile, videoThumbnailPath, width, height, duration, compressCallback);
                }

                @Override
                public void onProgress(float percent) {
                    // Progress is forwarded only to callers that override the default no-op
                    // onCompressing.
                    if (compressCallback != null) {
                        compressCallback.onCompressing(percent);
                    }
                    //进度
                }

                @Override
                public void onStart() {

                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Example result: "<Movies dir>/ALI_VIDEO_COMPRESS_123456789". Callers append ".mp4" or
     * "_thumbnail.jpg". nanoTime keeps successive names apart.
     */
    private static String createVideoPrePath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        return dir.getAbsolutePath() + File.separator + VIDEO_COMPRESS + System.nanoTime();
    }

    /**
     * Returns true for any path containing the marker, for example
     * ".../ALI_VIDEO_COMPRESS_123.mp4". A null path gives false.
     */
    public static boolean isCompressTempVideo(String path) {
        if (path == null) {
            return false;
        }

        return path.contains(VIDEO_COMPRESS);
    }

    public static void createVideoThumbnailPath(final File srcFile, final VideoCallback callback) {
        Async.on(new Job<String>() {
            @Override
            public String doJob() {
                // The path is fixed before the try block and returned even if the thumbnail could
                // not be written. The callback may therefore get a path with no file behind it.
                String previewPath = createVideoPrePath() + "_thumbnail.jpg";

                try {
                    // MINI_KIND asks for the smaller thumbnail size. If the returned bitmap is
                    // null, compress throws and the catch below swallows it.
                    Bitmap newBitmap = ThumbnailUtils.createVideoThumbnail(srcFile.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);

                    File file = new File(previewPath);

                    // The Movies directory may not exist yet on the device, so it is created
                    // before writing.
                    if (file.getParentFile() != null && !file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }

                    // try-with-resources closes the stream even if compress or flush throws.
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        newBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        fos.flush();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return previewPath;
            }
        }).success(new Success<String>() {
            @Override
            public void result(String previewPath) {
                // With a null callback the thumbnail is still written but nobody is told its path.
                if (callback != null) {
                    callback.onCreateThumbnailPath(previewPath);
                }
            }
        }).fireAsync();
    }

    /**
     * Both branches build the same MediaCompress. They differ only in whether the preview path is
     * given or produced first by an asynchronous thumbnail job.
     */
    private static void onVideoCompressed(File srcFile, File compressFile, String previewPath, final int width, final int height, final long duration, final MediaCompressCallback callback) {
        if (ImLog.debug()) {
            StringBuilder msg = new StringBuilder();
            msg.append("width=").append(width).append(" ,height=").append(height).append(" ,duration=").append(duration);
            ImLog.dMsg("ImVideoCompressed", msg.toString());
        }

        if (callback != null) {
            // An empty or null previewPath triggers thumbnail generation, so the callback is
            // delayed until that job finishes.
            if (TextUtils.isEmpty(previewPath)) {
                createVideoThumbnailPath(srcFile, new VideoCallback() {
                    @Override
                    public void onCreateThumbnailPath(String previewPath) {
                        MediaCompress mediaCompress = new MediaCompress(compressFile.getAbsolutePath());
                        mediaCompress.file = compressFile;
                        mediaCompress.previewPath = previewPath;
                        mediaCompress.width = width;
                        mediaCompress.height = height;
                        // The size is read when the result is built. If compression failed,
                        // compressFile may not exist, and length() then returns 0.
                        mediaCompress.size = compressFile.length();
                        mediaCompress.duration = duration;

                        callback.onCompressed(mediaCompress);
                    }
                });
            } else {
                MediaCompress mediaCompress = new MediaCompress(compressFile.getAbsolutePath());
                mediaCompress.file = compressFile;
                mediaCompress.previewPath = previewPath;
                mediaCompress.width = width;
                mediaCompress.height = height;
                mediaCompress.size = compressFile.length();
                mediaCompress.duration = duration;

                callback.onCompressed(mediaCompress);
            }
        }
    }

    /**
     * Implementations receive exactly one onCompressed call per request, except when compressMp4
     * fails before compression starts.
     */
    public interface MediaCompressCallback {
        void onCompressed(MediaCompress mediaCompress);
        default void onCompressing(float percent) {}
    }

    /**
     * Receives the thumbnail path, whether or not the file was actually written.
     */
    public interface VideoCallback {
        void onCreateThumbnailPath(String previewPath);
    }
}
