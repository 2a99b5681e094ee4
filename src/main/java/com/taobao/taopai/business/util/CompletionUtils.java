/*
 * Reads a local video's width, height, duration and rotation through MediaMetadataRetriever and
 * returns a VideoInfo carrying an aspect ratio class. It returns null when the file is not
 * readable, when the duration could not be parsed, or when either dimension is not positive.
 */
package com.taobao.taopai.business.util;

import android.media.MediaMetadataRetriever;

import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.utils.TPVideoUtil;

public class CompletionUtils {

    private static final String TAG = "CompletionUtils";

    public static VideoInfo CompletionVideoInfo(String absolutePath) {

        if (TPVideoUtil.videoIsReadable(absolutePath)) {
            int width = 0;
            int height = 0;
            // -1 marks "not parsed": if the width or height parse throws first, duration stays -1
            // and the method returns null.
            long duration = -1;
            int rotation = 0;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(absolutePath);
                String widthString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String heightString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                width = Integer.parseInt(widthString);
                height = Integer.parseInt(heightString);
                String durationString =
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration = Long.parseLong(durationString);
                Log.e(TAG, "doInBackground: local=" + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                String rotationString =
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                // A failure here keeps the size and duration already read and leaves the rotation
                // at 0.
                rotation = Integer.parseInt(rotationString);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            } finally {
                try {
                    // Runs on both the success and the failure path; any error from release itself
                    // is ignored.
                    retriever.release();
                } catch (Exception ignored) {
                }
            }

            if (duration < 0) {
                Log.fw(TAG, "Local video %s with duration=%d not in [%d, inf]",
                        absolutePath,
                        duration,
                        0);
            }
            else if (width > 0 && height > 0) {
                // 宽高比检测: 2 = 1:1, 1 / 4 依旋转区分 9:16 与 16:9, -1 = 不支持
                double ratioWH = (double) width / height;
                int ratioType = -1;
                // Allowed deviation of the ratio. 1080x1920 gives 0.5625, which is type 1 at
                // rotation 0 and type 4 at 90 or 270. 1080x1080 gives type 2. 1440x1080 gives
                // 1.333 and stays -1, but a VideoInfo is still returned.
                final double threshold = 0.023;
                if (Math.abs(ratioWH - 1.0) < threshold) {
                    ratioType = 2;
                } else if (Math.abs(ratioWH - 9 / 16.0) < threshold) {
                    if (rotation == 90 || rotation == 270) {
                        ratioType = 4;
                    } else {
                        ratioType = 1;
                    }
                } else if (Math.abs(ratioWH - 16 / 9.0) < threshold) {
                    if (rotation == 90 || rotation == 270) {
                        ratioType = 1;
                    } else {
                        ratioType = 4;
                    }
                }

                VideoInfo localVideoInfo = new VideoInfo(absolutePath);
                localVideoInfo.setDuration(duration);
                localVideoInfo.setWidth(width);
                localVideoInfo.setHeight(height);
                localVideoInfo.setRatioType(ratioType);
                localVideoInfo.setRotation(rotation);
                return localVideoInfo;
            } else {
                Log.fw(TAG, "Local video with size=%dx%d not support", width, height);
            }
        }
        // Also reached when the file is not readable, in which case no retriever is created.
        return null;
    }
}
