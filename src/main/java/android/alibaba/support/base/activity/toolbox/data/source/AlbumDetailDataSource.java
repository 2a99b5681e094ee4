package android.alibaba.support.base.activity.toolbox.data.source;

import android.alibaba.image.sdk.pojo.ImageVideoItem;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures (and videos) of an album for the picker grid, one page at a time, newest first.
 */
public class AlbumDetailDataSource {

    private final Context mContext;

    private AlbumDetailDataSource(Context context) {
        mContext = context.getApplicationContext();
    }

    public static AlbumDetailDataSource newAlbumsDataSource(Context context) {
        return new AlbumDetailDataSource(context);
    }

    /**
     * Up to limit items of the bucket (all buckets for an empty id) modified before lastModified
     * (milliseconds; 0 for the first page). thumbnailWidth is the width the grid shows them at.
     */
    public List<ImageVideoItem> loadAlbumDetail(String bucketId, long lastModified, boolean onlyVideo,
                                                boolean needVideo, int limit, int thumbnailWidth) {
        List<String> args = new ArrayList<String>();
        String selection = MediaStoreQuery.selection(bucketId, onlyVideo, needVideo, lastModified, args);
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(MediaStoreQuery.URI, MediaStoreQuery.PROJECTION,
                    selection, args.toArray(new String[0]), MediaStoreQuery.ORDER);
            if (cursor == null) {
                return null;
            }
            return MediaStoreQuery.readAll(cursor, limit);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
