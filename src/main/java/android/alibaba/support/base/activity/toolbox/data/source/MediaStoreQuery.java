/*
 * Holds the single query shape used by the album list, grid and preview sources: a fixed URI,
 * projection and newest-first order. The selection builder appends a clause and fills the caller's
 * argument list in step with its placeholders. readItem maps the current row of that projection to
 * an item, and readAll reads on from wherever the cursor stands. Paging therefore comes from the
 * "before" time filter rather than from offsets.
 */
package android.alibaba.support.base.activity.toolbox.data.source;

import android.alibaba.image.sdk.pojo.ImageVideoItem;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The media store query shared by the picker's data sources: pictures, and videos when asked,
 * of one bucket or of all, newest first.
 */
final class MediaStoreQuery {

    static final Uri URI = MediaStore.Files.getContentUri("external");

    /**
     * Readers here and in the album source index these columns by position (0 id … 7 bucket id, 8
     * bucket name), so the order must stay fixed.
     */
    static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};

    /**
     * Newest first makes the first row of each bucket its cover, and lets the next page be
     * requested with the last item's time as "before".
     */
    static final String ORDER = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC";

    private MediaStoreQuery() {
    }

    /** The selection; its arguments are added to args in order. */
    static String selection(String bucketId, boolean onlyVideo, boolean needVideo, long before, List<String> args) {
        // Clauses and arguments are appended in the same order so each "?" gets its own value, and
        // onlyVideo takes precedence over needVideo. For example, (null, false, true, 0) gives
        // "(media_type=? OR media_type=?) AND _size>0" with the image and video type arguments.
        StringBuilder where = new StringBuilder();
        if (onlyVideo) {
            where.append(MediaStore.Files.FileColumns.MEDIA_TYPE).append("=?");
            args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        } else if (needVideo) {
            where.append("(").append(MediaStore.Files.FileColumns.MEDIA_TYPE).append("=? OR ")
                    .append(MediaStore.Files.FileColumns.MEDIA_TYPE).append("=?)");
            args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
            args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        } else {
            where.append(MediaStore.Files.FileColumns.MEDIA_TYPE).append("=?");
            args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
        }
        where.append(" AND ").append(MediaStore.Files.FileColumns.SIZE).append(">0");
        // Null and empty ids both mean all buckets.
        if (!TextUtils.isEmpty(bucketId)) {
            where.append(" AND ").append(MediaStore.Images.ImageColumns.BUCKET_ID).append("=?");
            args.add(bucketId);
        }
        if (before > 0) {
            where.append(" AND ").append(MediaStore.Files.FileColumns.DATE_MODIFIED).append("<?");
            // before is in milliseconds and DATE_MODIFIED in seconds, so 1600000000999 becomes the
            // argument "1600000000".
            args.add(String.valueOf(before / 1000L));
        }
        return where.toString();
    }

    /** The item of the cursor's current row. */
    static ImageVideoItem readItem(Cursor cursor) {
        ImageVideoItem item = new ImageVideoItem(cursor.getString(1));
        item.setFileName(cursor.getString(2));
        item.setDataSize(cursor.getLong(3));
        item.setLastTime(cursor.getLong(4) * 1000L);
        boolean video = cursor.getInt(5) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        item.setVideo(video);
        if (video) {
            item.setDuration(cursor.getLong(6));
        }
        // The content URI is the query URI with the row id appended.
        item.setContentUri(ContentUris.withAppendedId(URI, cursor.getLong(0)));
        return item;
    }

    /** Up to limit items from the cursor's next rows; all of them for a limit of 0 or less. */
    static List<ImageVideoItem> readAll(Cursor cursor, int limit) {
        List<ImageVideoItem> items = new ArrayList<ImageVideoItem>();
        // The limit is checked before moveToNext, so a full page leaves the cursor on its last
        // read row instead of skipping one.
        while ((limit <= 0 || items.size() < limit) && cursor.moveToNext()) {
            items.add(readItem(cursor));
        }
        return items;
    }
}
