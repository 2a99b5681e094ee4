package com.alibaba.intl.mediastore;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

/**
 * Makes the thumbnail of a video given as a file path or a content uri: its first frame.
 */
public class ThumbnailFetcher {

    /**
     * Null when the video can't be read.
     */
    public static Bitmap createVideoThumbnail(Context context, String path) {
        if (path == null) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (MediaStoreUtil.isContentUri(path)) {
                retriever.setDataSource(context, Uri.parse(MediaStoreUtil.completeContentUri(path)));
            } else {
                retriever.setDataSource(path);
            }
            return retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // already released
            }
        }
    }
}
