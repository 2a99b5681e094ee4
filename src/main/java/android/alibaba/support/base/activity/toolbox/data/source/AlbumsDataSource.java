/*
 * Builds the album list in one pass over the shared media store query, which returns every
 * matching item newest first. Each row is counted into the "all photos" album and, when it has a
 * bucket id, into that bucket's album. Because rows arrive newest first, the first row seen for an
 * album becomes its cover. The list is assembled after the cursor is drained, and the cursor is
 * closed on every path.
 */
package android.alibaba.support.base.activity.toolbox.data.source;

import android.alibaba.image.sdk.pojo.ImageVideoItem;
import android.alibaba.support.base.activity.toolbox.data.model.AlbumItem;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The albums of the media store: first "all photos" (no bucket), then one per bucket, each with
 * its newest item as cover and its item count.
 */
public class AlbumsDataSource {

    private final Context mContext;

    public AlbumsDataSource(Context context) {
        mContext = context.getApplicationContext();
    }

    public List<AlbumItem> loadAlbums(boolean needVideo) {
        List<String> args = new ArrayList<String>();
        // A null bucket id and a "before" of 0 add no bucket or date filter, so every non-empty
        // picture, plus videos when asked, is read.
        String selection = MediaStoreQuery.selection(null, false, needVideo, 0, args);
        List<AlbumItem> albums = new ArrayList<AlbumItem>();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(MediaStoreQuery.URI, MediaStoreQuery.PROJECTION,
                    selection, args.toArray(new String[0]), MediaStoreQuery.ORDER);
            if (cursor == null) {
                // Without a cursor the result is an empty list, not null.
                return albums;
            }
            // LinkedHashMap keeps buckets in the order of their first row, so the bucket with the
            // newest item comes first. For example, rows A(b1), B(b2), C(b1) give b1 then b2.
            Map<String, AlbumItem> buckets = new LinkedHashMap<String, AlbumItem>();
            AlbumItem all = null;
            while (cursor.moveToNext()) {
                ImageVideoItem item = MediaStoreQuery.readItem(cursor);
                if (all == null) {
                    all = new AlbumItem(null, null, item.getItemTargetPath(), item.getContentUri(), 0);
                }
                all.setCount(all.getCount() + 1);
                // Indexes 7 and 8 are BUCKET_ID and BUCKET_DISPLAY_NAME in the shared projection,
                // so reordering that projection breaks them.
                String bucketId = cursor.getString(7);
                if (bucketId == null) {
                    // A row without a bucket still counts toward "all photos" but gets no album of
                    // its own.
                    continue;
                }
                AlbumItem bucket = buckets.get(bucketId);
                if (bucket == null) {
                    bucket = new AlbumItem(bucketId, cursor.getString(8), item.getItemTargetPath(), item.getContentUri(), 0);
                    buckets.put(bucketId, bucket);
                }
                bucket.setCount(bucket.getCount() + 1);
            }
            // all stays null only when there were no rows, so an empty store gives an empty list
            // rather than an "all photos" entry with count 0.
            if (all != null) {
                albums.add(all);
            }
            albums.addAll(buckets.values());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return albums;
    }
}
