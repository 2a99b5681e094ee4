/*
 * Maps between video files and PNG thumbnail paths that double as video IDs, extracts cover
 * frames, and uploads videos. A thumbnail path is either the video path plus "_video.png" or, for
 * a MediaStore content URI, a cache file named by the URI's last segment plus
 * "_content_video.png". videoId2VideoUrl reverses either form. uploadVideo2 uses it to find the
 * video, reports progress and outcome as JSON bodies, and deletes the thumbnail after a successful
 * upload. One shared instance is reached through getInstance.
 */
package com.alibaba.feedback.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.feedback.bean.UploadResult;
import com.alibaba.feedback.interfaces.IFeedbackBridge;
import com.alibaba.feedback.interfaces.OnUploadVideoListener;
import com.alibaba.feedback.utils.FileUtil;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;
import com.alibaba.intl.mediastore.MediaStoreUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VideoManager {

    /**
     * isVideo compares the lower-cased extension against these.
     */
    private static final List<String> VIDEO_EXTENSION = Arrays.asList("mp4", "mpeg", "mov");

    /**
     * Appended to a video path to name its thumbnail; the ending also marks a path as a video ID.
     */
    public static final String VIDEO_SUFFIX = "_video.png";

    /**
     * Ending for thumbnails of content-URI videos, which are stored under the external cache dir.
     */
    public static final String CONTENT_VIDEO_SUFFIX = "_content_video.png";

    /**
     * All response bodies share "id" and "status"; success adds "url" and uploading adds
     * "progress". The variants ending in 2 build the same shapes as JSONObject.
     */
    private Map<String, Object> buildFailResponseMap(String videoId) {
        Map<String, Object> responseBodyMap = new HashMap<>();
        responseBodyMap.put("id", videoId);
        responseBodyMap.put("status", "failure");
        return responseBodyMap;
    }

    private JSONObject buildFailResponseMap2(String videoId) {
        JSONObject responseBodyMap = new JSONObject();
        responseBodyMap.put("id", videoId);
        responseBodyMap.put("status", "failure");
        return responseBodyMap;
    }

    private Map<String, Object> buildSuccessResponseMap(String videoId, String url) {
        Map<String, Object> responseBodyMap = new HashMap<>();
        responseBodyMap.put("id", videoId);
        responseBodyMap.put("status", "success");
        responseBodyMap.put("url", url);
        return responseBodyMap;
    }

    private JSONObject buildSuccessResponseMap2(String videoId, String url) {
        JSONObject responseBodyMap = new JSONObject();
        responseBodyMap.put("id", videoId);
        responseBodyMap.put("status", "success");
        responseBodyMap.put("url", url);
        return responseBodyMap;
    }

    private Map<String, Object> buildUpdateResponseMap(String videoId,int progress) {
        Map<String, Object> responseBodyMap = new HashMap<>();
        responseBodyMap.put("id", videoId);
        responseBodyMap.put("status", "uploading");
        // Progress is stored as its decimal string, e.g. 40 becomes "40".
        responseBodyMap.put("progress", String.valueOf(progress));
        return responseBodyMap;
    }

    private JSONObject buildUpdateResponseMap2(String videoId,int progress) {
        JSONObject responseBodyMap = new JSONObject();
        responseBodyMap.put("id", videoId);
        responseBodyMap.put("status", "uploading");
        responseBodyMap.put("progress", String.valueOf(progress));
        return responseBodyMap;
    }

    /**
     * Returns the one instance created when SingletonHolder is first loaded.
     */
    public static VideoManager getInstance(){
        return VideoManager.SingletonHolder.HOLDER;
    }

    /**
     * False for null or missing files; a path without an extension is treated as "jpg", so it is
     * not counted as a video.
     */
    public boolean isVideo(File file) {
        if (file == null || !file.exists()) {
            return false;
        }

        // 判断文件后缀
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
        if (TextUtils.isEmpty(extension)) {
            extension = "jpg";
        }

        return VIDEO_EXTENSION.contains(extension.toLowerCase(Locale.ENGLISH));
    }

    /**
     * A content-video thumbnail counts as a video by its ending alone; a plain thumbnail counts
     * only if the video it points to still exists on disk.
     */
    public boolean isVideoByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (path.endsWith(CONTENT_VIDEO_SUFFIX)) {
            return true;
        }
        return path.endsWith(VIDEO_SUFFIX) && new File(videoId2VideoUrl(path)).exists();
    }

    /**
     * Returns the thumbnail path, extracting and saving the first frame only when that file does
     * not exist yet; exceptions from the retriever propagate to the caller.
     */
    public String pickUpVideoCover(Context context, String path) {
        String thumbnailPath;
        Uri uri;
        if (MediaStoreUtil.isContentUri(path)) {
            uri = Uri.parse(MediaStoreUtil.completeContentUri(path));
            // A content URI has no file path to extend, so its thumbnail goes in the external
            // cache dir, named by the URI's last segment, e.g. .../123 gives
            // cacheDir/123_content_video.png.
            String internalPath = context.getExternalCacheDir()+"/"+uri.getLastPathSegment();
            thumbnailPath = internalPath + CONTENT_VIDEO_SUFFIX;
        } else {
            uri = Uri.parse(path);
            thumbnailPath = path + VIDEO_SUFFIX;
        }


        if (new File(thumbnailPath).exists()) {
            return thumbnailPath;
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap;
        try {
            if (MediaStoreUtil.isContentUri(path)) {
                retriever.setDataSource(context, uri);
            } else {
                retriever.setDataSource(path);
            }
            // Frame at time 0 microseconds, the start of the video.
            bitmap = retriever.getFrameAtTime(0);
        } finally {
            // Released in finally, so the retriever is freed even when setDataSource or
            // getFrameAtTime throws.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        FileUtil.saveBitmap(bitmap, thumbnailPath);
        return thumbnailPath;
    }

    /**
     * 获取本地路径上传视频文件
     */
    public void uploadVideo2(Context context, final IFeedbackBridge feedbackBridge, final String videoId, final ResultCallback resultCallback) {
        // Only thumbnail-style IDs are handled; any other videoId returns without uploading and
        // without calling the callback.
        if (!TextUtils.isEmpty(videoId) && (videoId.endsWith(VIDEO_SUFFIX) || videoId.endsWith(CONTENT_VIDEO_SUFFIX))) {
            String videoPath = videoId2VideoUrl(videoId);
            feedbackBridge.uploadVideo(videoPath, new OnUploadVideoListener() {
                @Override
                public void onUploadFail(String error) {
                    if (resultCallback != null) {
                        // A failure is still sent as a successful Result whose body carries status
                        // "failure".
                        resultCallback.sendResult(Result.setResultSuccess(buildFailResponseMap2(videoId)));
                    }
                }

                @Override
                public void onUploadSuccess(UploadResult uploadResult) {
                    if (resultCallback != null && uploadResult != null) {
                        resultCallback.sendResult(Result.setResultSuccess(buildSuccessResponseMap2(videoId, uploadResult.url), true));

                        String thumbnail;
                        // Deletes the thumbnail once uploaded: for a content-URI video the ID
                        // itself, after unwrapFile, is the thumbnail file; otherwise it is the
                        // video path plus VIDEO_SUFFIX. Deletion happens only when both a callback
                        // and an upload result are present.
                        if (MediaStoreUtil.isContentUri(videoPath)) {
                            thumbnail = FileUtil.unwrapFile(videoId);
                        } else {
                            thumbnail = videoPath + VIDEO_SUFFIX;
                        }
                        File thumbnailFile = new File(thumbnail);
                        if (thumbnailFile.exists()) {
                            thumbnailFile.delete();
                        }
                    }
                }

                @Override
                public void onUploading(int progress) {
                    if (resultCallback != null) {
                        resultCallback.sendResult(Result.setResultSuccess(buildUpdateResponseMap2(videoId, progress),true));
                    }
                }
            });
        }
    }


    /**
     * Inverse of the thumbnail naming in pickUpVideoCover; empty input is returned unchanged, and
     * the ID passes through unwrapFile first.
     */
    public String videoId2VideoUrl(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return videoId;
        }

        videoId = FileUtil.unwrapFile(videoId);

        if (videoId.endsWith(CONTENT_VIDEO_SUFFIX)) {
            String id = videoId.substring(videoId.lastIndexOf("/") + 1);
            id = id.substring(0, id.length() - CONTENT_VIDEO_SUFFIX.length());
            return MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString() + "/" + id;
        } else {
            // Example: "/sdcard/a.mp4_video.png" becomes "/sdcard/a.mp4".
            return videoId.substring(0, videoId.length() - VIDEO_SUFFIX.length());
        }
    }


    /**
     * The JVM initializes this holder once, on first access from getInstance, so the instance is
     * created lazily and only once.
     */
    public static class SingletonHolder {
        static final VideoManager HOLDER = new VideoManager();
    }
}
