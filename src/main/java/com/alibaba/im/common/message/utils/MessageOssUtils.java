/*
 * Static helpers for media messages: copying compression statistics into a message's local extras,
 * deleting temporary video and thumbnail files, and reading a pair of numeric ids from a URL
 * query. A singleton also holds a deprecated weak context with an application-context fallback.
 */
package com.alibaba.im.common.message.utils;

import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.im.common.message.ImMsgInfo;
import android.alibaba.im.common.model.media.MediaCompress;
import com.alibaba.im.common.utils.ImVideoCompressUtils;
import com.alibaba.openatm.util.ImUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

public class MessageOssUtils {

    /**
     * Weakly held so that a stored Context can still be garbage-collected; getContext covers the
     * cleared case.
     */
    private WeakReference<Context> mContextRef;

    public static class SingletonHolder {
        private static final MessageOssUtils INSTANCE = new MessageOssUtils();

        private SingletonHolder() {
        }
    }

    public static MessageOssUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * imMsgInfo.getLocalExtra() must return a mutable, non-null map. Existing keys are
     * overwritten, and each value is stored as a string, so a width of 720 becomes "720".
     */
    public static void addMediaCompressToMsgInfoExt(ImMsgInfo imMsgInfo, MediaCompress mediaCompress) {
        Map<String, String> localExtra = imMsgInfo.getLocalExtra();
        localExtra.put("compress", String.valueOf(true));
        localExtra.put("originalWidth", String.valueOf(mediaCompress.originalWidth));
        localExtra.put("originalHeight", String.valueOf(mediaCompress.originalHeight));
        localExtra.put("originalSize", String.valueOf(mediaCompress.originalSize));
        localExtra.put("width", String.valueOf(mediaCompress.width));
        localExtra.put("height", String.valueOf(mediaCompress.height));
        localExtra.put("size", String.valueOf(mediaCompress.size));
        localExtra.put("compressConsume", String.valueOf(mediaCompress.consume));
    }

    /**
     * The video is deleted only when it exists and ImVideoCompressUtils marks its path as a
     * compression temp file. In the buyer app any existing thumbnail is deleted; otherwise only
     * paths containing "app_temp" are deleted. Results of delete() are ignored.
     */
    public static void deleteVideoThumbnailFile(File videoFile, @Nullable String videoThumbnailPath) {
        if (videoFile != null && videoFile.exists() && ImVideoCompressUtils.isCompressTempVideo(videoFile.getAbsolutePath())) {
            videoFile.delete();
        }

        if (videoThumbnailPath != null) {
            if (ImUtils.buyerApp()) {
                File videoThumbnail = new File(videoThumbnailPath);
                if (videoThumbnail.exists()) {
                    videoThumbnail.delete();
                }
            } else if (videoThumbnailPath.contains("app_temp")) {
                File videoThumbnail = new File(videoThumbnailPath);
                if (videoThumbnail.exists()) {
                    videoThumbnail.delete();
                }
            }
        }
    }

    /**
     * 解析url中的id与parentId参数
     *
     * @return l/r=id/parentId
     */
    @Nullable
    public static Pair<Long, Long> parseCloudFileId(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        final Uri uri = Uri.parse(url);
        String id = null;
        String parentId = null;
        // A parsing exception is logged and reported; id and parentId then stay null, and the
        // check below returns null.
        try {
            id = uri.getQueryParameter("id");
            parentId = uri.getQueryParameter("parentId");
        } catch (Exception e) {
            e.printStackTrace();
            ImUtils.monitorUT("ImOssParseCloudFileId",
                    new TrackMap("url", url));
        }
        final long fileId;
        final long shardId;

        // Both parameters are required, and a missing or empty one yields null.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(parentId)) {
            return null;
        }
        // For "…?id=12&parentId=34" the result is (12, 34); a value such as "abc", or one outside
        // the long range, yields null.
        try {
            fileId = Long.parseLong(id);
            shardId = Long.parseLong(parentId);
        } catch (NumberFormatException e) {
            return null;
        }
        return new Pair<>(fileId, shardId);
    }

    @Deprecated
    public void setContext(Context context) {
        this.mContextRef = new WeakReference<>(context);
    }

    @Deprecated
    public Context getContext() {
        // Falls back to the application context when no context was set or the stored one has been
        // collected.
        Context applicationContext = mContextRef != null ? mContextRef.get() : null;
        return applicationContext == null ? SourcingBase.getInstance().getApplicationContext() : applicationContext;
    }

}
