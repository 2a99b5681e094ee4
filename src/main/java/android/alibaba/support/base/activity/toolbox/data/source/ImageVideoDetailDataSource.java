/*
 * Resolves a file path to a media item in two steps. An exact match on the media store's data
 * column fills the id, name, size, time, type, duration and content URI. If there is no row, or
 * the query throws, the file on disk supplies the name, size and time instead. The instance is a
 * lazily created process-wide singleton that holds no state.
 */
package android.alibaba.support.base.activity.toolbox.data.source;

import android.alibaba.image.sdk.pojo.ImageVideoItem;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.io.File;

/**
 * Looks up the details of a picture or video of the media store by its file path.
 */
public class ImageVideoDetailDataSource {

    /**
     * The index reads below depend on this order: 0 id, 1 name, 2 size, 3 modified time, 4 media
     * type, 5 duration.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Video.VideoColumns.DURATION};

    private static ImageVideoDetailDataSource sInstance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ImageVideoDetailDataSource getInstance() {
        if (sInstance == null) {
            sInstance = new ImageVideoDetailDataSource();
        }
        return sInstance;
    }

    /**
     * The item of the file at that path, or null when the media store does not know it. A file
     * that exists but is not indexed gives an item with its path, name and size only.
     */
    public ImageVideoItem queryImageVideoItemByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Context context = SourcingBase.getInstance().getApplicationContext();
        Uri uri = MediaStore.Files.getContentUri("external");
        Cursor cursor = null;
        try {
            // The stored path must match exactly, so a path written differently finds no row and
            // falls through to the file check.
            cursor = context.getContentResolver().query(uri, PROJECTION,
                    MediaStore.Files.FileColumns.DATA + "=?", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                ImageVideoItem item = new ImageVideoItem(path);
                long id = cursor.getLong(0);
                item.setFileName(cursor.getString(1));
                item.setDataSize(cursor.getLong(2));
                // DATE_MODIFIED is in seconds and items keep milliseconds, so 1600000000 becomes
                // 1600000000000.
                item.setLastTime(cursor.getLong(3) * 1000L);
                boolean video = cursor.getInt(4) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                item.setVideo(video);
                if (video) {
                    item.setDuration(cursor.getLong(5));
                }
                item.setContentUri(ContentUris.withAppendedId(uri, id));
                return item;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        File file = new File(path);
        // Directories and missing files give null; the fallback item gets no type, duration or
        // content URI.
        if (!file.isFile()) {
            return null;
        }
        ImageVideoItem item = new ImageVideoItem(path);
        item.setFileName(file.getName());
        item.setDataSize(file.length());
        item.setLastTime(file.lastModified());
        return item;
    }
}
