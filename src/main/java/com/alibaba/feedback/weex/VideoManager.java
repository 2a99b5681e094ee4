/*
 * Pairs each picked video with a PNG cover image saved next to it under a fixed suffix, and uses
 * the cover's path as the video's id on the page. pickUpVideoCover creates that cover from the
 * first frame, and videoId2VideoUrl turns an id back into the video path by stripping the suffix.
 * isVideo and isVideoByPath tell videos from images. uploadVideo sends the real video file through
 * the shared uploader and reports progress, success or failure to the page callback. One shared
 * instance is created lazily when the holder class is first loaded.
 */
package com.alibaba.feedback.weex;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alibaba.feedback.media.DefaultTaskListener;
import com.alibaba.feedback.media.DefaultUploaderTask;
import com.alibaba.feedback.utils.FileUtil;
import com.taobao.weex.bridge.JSCallback;
import com.brinoro.export.ITaskResult;
import com.brinoro.export.IUploaderTask;
import com.brinoro.export.TaskError;
import com.brinoro.export.UploaderCreator;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VideoManager {
    /**
     * Cover and id suffix, ten characters long, appended to the full video path, extension
     * included.
     */
    final static String VIDEO_SUFFIX = "_video.png";
    /**
     * Lower-case extensions that count as video; isVideo lower-cases the file's extension before
     * matching.
     */
    private static final List<String> VIDEO_EXTENSION = Arrays.asList("mp4", "mpeg", "mov");

    public static VideoManager getInstance() {
        return SingletonHolder.HOLDER;
    }

    public static class SingletonHolder {
        static final VideoManager HOLDER = new VideoManager();
    }

    void uploadVideo(String id, JSCallback jsCallback) {
        // Only ids ending with the cover suffix are uploaded; any other id returns without ever
        // calling jsCallback.
        if (!TextUtils.isEmpty(id) && id.endsWith(VIDEO_SUFFIX)) {
            // Captured by the task and listener below, so the upload sends the video itself and
            // not its cover.
            final String path = videoId2VideoUrl(id);
            IUploaderTask uploaderTask = new DefaultUploaderTask() {

                @Override
                public String getFilePath() {
                    return path;
                }

                @Override
                public String getFileType() {
                    // Reported as mp4 whatever the real extension is, so mov and mpeg files go up
                    // with this same type.
                    return ".mp4";
                }
            };

            UploaderCreator.get().uploadAsync(uploaderTask, new DefaultTaskListener() {

                @Override
                public void onCancel(IUploaderTask task) {
                    if (jsCallback != null) {
                        // invoke is the one-shot call, so the callback is finished after a cancel
                        // or failure report.
                        jsCallback.invoke(buildFailResponseMap(id));
                    }
                }

                @Override
                public void onSuccess(IUploaderTask task, ITaskResult result) {
                    if (jsCallback != null && result != null) {
                        // Kept alive after success, unlike the failure paths; the cover is deleted
                        // only when both callback and result are present.
                        jsCallback.invokeAndKeepAlive(buildSuccessResponseMap(id, result.getFileUrl()));
                        // Same name that pickUpVideoCover built, since path is the id with the
                        // suffix removed.
                        File file = new File(path + "_video.png");
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }

                @Override
                public void onFailure(IUploaderTask task, TaskError error) {
                    if (jsCallback != null) {
                        jsCallback.invoke(buildFailResponseMap(id));
                    }
                }

                @Override
                public void onProgress(IUploaderTask task, int progress) {
                    if (jsCallback != null) {
                        // Each progress event reuses the same callback, which is why it must stay
                        // alive.
                        jsCallback.invokeAndKeepAlive(buildUpdateResponseMap(id, progress));
                    }
                }
            }, null);
        }
    }

    private Map<String, Object> buildUpdateResponseMap(String id, int progress) {
        Map<String, Object> responseMap = new HashMap<>();
        responseMap.put("id", id);
        responseMap.put("status", "uploading");
        // Progress is sent as text, for example 42 becomes "42".
        responseMap.put("progress", String.valueOf(progress));
        return responseMap;
    }

    private Map<String, Object> buildFailResponseMap(String id) {
        Map<String, Object> responseMap = new HashMap<>();
        responseMap.put("id", id);
        responseMap.put("status", "failure");
        return responseMap;
    }

    private Map<String, Object> buildSuccessResponseMap(String id, String url) {
        Map<String, Object> responseMap = new HashMap<>();
        responseMap.put("id", id);
        responseMap.put("status", "success");
        responseMap.put("url", url);
        return responseMap;
    }

    boolean isVideo(File file) {
        if (file != null && file.exists()) {
            String suffix = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
            if (TextUtils.isEmpty(suffix)) {
                // A file with no readable extension falls back to jpg, so it is treated as an
                // image.
                suffix = "jpg";
            }
            return VIDEO_EXTENSION.contains(suffix.toLowerCase(Locale.ENGLISH));
        }
        return false;
    }

    String pickUpVideoCover(String path) {
        // For example /sdcard/a.mp4 gives /sdcard/a.mp4_video.png.
        String resultPath = path + VIDEO_SUFFIX;
        File file = new File(resultPath);
        // An existing cover is reused, so picking the same video again skips frame extraction.
        if (file.exists()) {
            return resultPath;
        }
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            // If the source cannot be read, the exception reaches the caller after release in the
            // finally block.
            media.setDataSource(path);
            // The frame at time zero is the cover.
            FileUtil.saveBitmap(media.getFrameAtTime(0), resultPath);
        } finally {
            try {
                // Errors from release are ignored so they do not replace an exception already
                // thrown above.
                media.release();
            } catch (Exception ignored) {
            }
        }
        return resultPath;
    }

    /**
     * Reverses pickUpVideoCover: the id is unwrapped to a plain path and the last ten characters
     * are cut, so /sdcard/a.mp4_video.png gives /sdcard/a.mp4. A non-empty id must end with the
     * suffix; one shorter than ten characters makes substring throw.
     */
    String videoId2VideoUrl(String id) {
        if (TextUtils.isEmpty(id)) {
            return id;
        } else {
            String path = FileUtil.unwrapFile(id);
            return path.substring(0, path.length() - VIDEO_SUFFIX.length());
        }
    }

    boolean isVideoByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // A cover path counts as a video only while the video it came from still exists on disk.
        return path.endsWith(VIDEO_SUFFIX) && new File(videoId2VideoUrl(path)).exists();
    }

}
