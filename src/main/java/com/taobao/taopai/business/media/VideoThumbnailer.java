/*
 * Supplies frames to a Thumbnailer by mapping the path Single to a decoded bitmap. Each
 * subscription opens a MediaMetadataRetriever on the path, takes the sync frame nearest the
 * requested time and scales it to fit maxSize. setVideoPath must be called before getFrameAt.
 */
package com.taobao.taopai.business.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.taobao.tixel.api.android.Thumbnailer;

import io.reactivex.Single;

/**
 * Reads frames of the session's video, whose path is known once the given Single yields it.
 */
public class VideoThumbnailer extends Thumbnailer {
    private Single<String> videoPath;

    public void setVideoPath(Single<String> videoPath) {
        this.videoPath = videoPath;
    }

    @Override
    public Single<Bitmap> getFrameAt(long timeMs, int maxSize) {
        return videoPath.map(path -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                // The retriever takes times in microseconds, hence timeMs * 1000. A missing frame
                // fails the Single instead of emitting null.
                Bitmap frame = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (null == frame) {
                    throw new IllegalStateException("no frame at " + timeMs + " ms");
                }
                int longer = Math.max(frame.getWidth(), frame.getHeight());
                // Scales the longer side to maxSize and keeps the aspect ratio. For example,
                // 1920x1080 with maxSize 480 becomes 480x270. A maxSize of 0 or less keeps the
                // full size.
                if (maxSize > 0 && longer > maxSize) {
                    float ratio = (float) maxSize / longer;
                    frame = Bitmap.createScaledBitmap(frame, Math.round(frame.getWidth() * ratio),
                        Math.round(frame.getHeight() * ratio), true);
                }
                return frame;
            } finally {
                // Released even when decoding throws.
                retriever.release();
            }
        });
    }
}
