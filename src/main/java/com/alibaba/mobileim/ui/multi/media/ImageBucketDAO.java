/*
 * Reads image folders (buckets) from the external MediaStore images table. loadListOfFolders scans
 * every image row, keeps one ImageBucket per distinct bucket ID in the order first seen, counts
 * rows per bucket in a map and then copies each count onto its bucket. queryList runs a
 * caller-supplied query and turns each row into a bucket through fillObject, which expects a
 * "count" column next to the bucket ID and name.
 */
package com.alibaba.mobileim.ui.multi.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.lib.model.upload.AbstractCommonTemplateDAO;
import com.alibaba.mobileim.ui.multi.common.ImageBucket;
import com.alibaba.mobileim.ui.multi.common.MediaVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageBucketDAO extends AbstractCommonTemplateDAO<ImageBucket> {
    /**
     * Name of the count column that fillObject reads, so any projection passed to queryList must
     * supply a column under this name.
     */
    public final static String COUNT = "count";

    {
        // The instance initializer runs before the constructor body, so the inherited uri already
        // points at external images when any query runs.
        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    public ImageBucketDAO(Context context) {
        super(context, null);
    }

    @Override
    public ContentValues fillContentValue(ImageBucket t) {
        return null;
    }

    @Override
    public ImageBucket fillObject(Cursor cursor) {
        ImageBucket entity = new ImageBucket();
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks one of these
        // columns.
        entity.setBucketId(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID)));
        entity.setBucketName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
        entity.setCount(cursor.getInt(cursor.getColumnIndexOrThrow(COUNT)));
        entity.setImageList(new ArrayList<MediaVO>());
        return entity;
    }

    public ArrayList<ImageBucket> loadListOfFolders() {
        ArrayList<ImageBucket> folderList = new ArrayList<>();
        // Maps each bucket ID to the number of image rows seen for it so far.
        HashMap<Long, Integer> folderCounts = new HashMap<>();
        final String[] PROJECTION_BUCKET =
                {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
        // No selection or sort order, so every image row is read in the order the provider returns
        // it.
        Cursor cursor = context.getContentResolver().query(uri, PROJECTION_BUCKET, null, null, null);
        try {
        if (cursor != null && cursor.moveToFirst()) {
            // The bucket ID column index is looked up once, outside the loop.
            int bucketId = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID);
            do {
                // The ID is read as a long and boxed for the map key; rows in buckets 5, 7, 5 give
                // counts {5=2, 7=1} and the list [5, 7].
                Long _id = cursor.getLong(bucketId);
                Integer count = folderCounts.get(_id);
                if (count == null) {
                    folderCounts.put(_id, Integer.valueOf(1));
                    ImageBucket entity = new ImageBucket();
                    entity.setBucketId(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID)));
                    entity.setBucketName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
                    entity.setImageList(new ArrayList<MediaVO>());
                    folderList.add(entity);
                } else {
                    // ++count increments before storing, so the second row of a bucket stores 2.
                    folderCounts.put(_id, ++count);
                }

            } while (cursor.moveToNext());

            for (ImageBucket album : folderList) {
                if (album != null) {
                    // The stored string ID is parsed back to a long to find its count, and
                    // Long.parseLong throws if that ID is not numeric.
                    album.setCount(folderCounts.get(Long.parseLong(album.getBucketId())));
                }
            }
            folderCounts.clear();
        }
        } finally {
            // Closing in finally releases the cursor even when a column lookup or parse throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        // A null cursor or an empty table gives an empty list, not null.
        return folderList;
    }

    @Override
    public List<ImageBucket> queryList(String[] projection, String selection, String[] selectionArgs) {
        // Stays null if the provider returns no cursor or the query itself throws; an error while
        // reading rows returns the rows read so far.
        List<ImageBucket> list = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    ImageBucket t = this.fillObject(cursor);
                    list.add(t);
                }
            }
        } catch (Exception e) {
            // The exception is logged and swallowed, so callers must check for null or a short
            // list.
            WxLog.e("ImageBucketDAO", "execute queryList cause error:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }
}
