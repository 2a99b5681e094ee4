package android.alibaba.support.base.activity.toolbox.data.source;

import android.alibaba.image.sdk.pojo.ImageVideoItem;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures (and videos) of an album for the full-screen preview, read row by row from a cursor.
 */
public class ImagePreviewDataSource {

    private final Context mContext;

    private ImagePreviewDataSource(Context context) {
        mContext = context.getApplicationContext();
    }

    public static ImagePreviewDataSource newDataSource(Context context) {
        return new ImagePreviewDataSource(context);
    }

    /** All items of the bucket (all buckets for an empty id), newest first; the caller closes it. */
    public Cursor loadAlbumPreviewCursor(String bucketId, boolean onlyVideo, boolean needVideo) {
        List<String> args = new ArrayList<String>();
        String selection = MediaStoreQuery.selection(bucketId, onlyVideo, needVideo, 0, args);
        return mContext.getContentResolver().query(MediaStoreQuery.URI, MediaStoreQuery.PROJECTION,
                selection, args.toArray(new String[0]), MediaStoreQuery.ORDER);
    }

    /** The item at a position of the cursor, or null when there is none. */
    public ImageVideoItem getAlbumPreviewItem(Cursor cursor, int position) {
        if (cursor == null || cursor.isClosed() || !cursor.moveToPosition(position)) {
            return null;
        }
        return MediaStoreQuery.readItem(cursor);
    }

    /** The file path at a position of the cursor, or null when there is none. */
    public String getAlbumPreviewPath(Cursor cursor, int position) {
        ImageVideoItem item = getAlbumPreviewItem(cursor, position);
        return item == null ? null : item.getItemTargetPath();
    }
}
