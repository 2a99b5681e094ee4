package android.alibaba.support.videoedit.mediacodec;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

/**
 * Reads the length of a local video when it is built; an unreadable file throws.
 */
public class VideoExtractor {

    private final long duration;

    public VideoExtractor(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = TextUtils.isEmpty(value) ? 0 : Long.parseLong(value);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The length in milliseconds.
     */
    public long getDuration() {
        return duration;
    }
}
