/*
 * Builds one bucket standing for every video in the external MediaStore video table, with the
 * fixed ID "wx_video_bucket" and the name from PhotoChooseHelper. loadVideoFolders counts the
 * video rows by stepping through the cursor, while fillObject takes the count from a "count"
 * column of a caller's query.
 */
package com.alibaba.mobileim.ui.multi.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.alibaba.mobileim.lib.model.upload.AbstractCommonTemplateDAO;
import com.alibaba.mobileim.ui.multi.common.ImageBucket;
import com.alibaba.mobileim.ui.multi.common.MediaVO;
import com.alibaba.mobileim.ui.multi.common.PhotoChooseHelper;

import java.util.ArrayList;

public class VideoBucketDAO extends AbstractCommonTemplateDAO<ImageBucket> {

    public final static String COUNT = "count";

    {
        // Points the inherited uri at the external video table rather than the image table.
        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    public VideoBucketDAO(Context context) {
        super(context, null);
    }

    @Override
    public ContentValues fillContentValue(ImageBucket t) {
        return null;
    }

    @Override
    public ImageBucket fillObject(Cursor cursor) {
        ImageBucket entity = new ImageBucket();
        // The fixed ID and name are used whatever bucket the row belongs to, so all videos fall
        // into this single bucket.
        entity.setBucketId("wx_video_bucket");
        entity.setBucketName(PhotoChooseHelper.VIDEO_BUCKET_NAME);
        entity.setCount(cursor.getInt(cursor.getColumnIndexOrThrow(COUNT)));
        entity.setImageList(new ArrayList<MediaVO>());
        return entity;
    }

    public ImageBucket loadVideoFolders() {
        ImageBucket imageBucket = new ImageBucket();
        imageBucket.setBucketId("wx_video_bucket");
        imageBucket.setBucketName(PhotoChooseHelper.VIDEO_BUCKET_NAME);
        imageBucket.setImageList(new ArrayList<MediaVO>());
        final String[] PROJECTION_BUCKET = {MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.BUCKET_ID, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME};
        // No selection, so every video row on external storage is counted.
        Cursor cursor = context.getContentResolver().query(uri, PROJECTION_BUCKET, null, null, null);
        // With a null cursor or no rows, setCount is never called and the count keeps
        // ImageBucket's default.
        if (cursor != null && cursor.moveToFirst()) {
            // One increment per row; three video rows give a count of 3.
            int count = 0;
            do {
                count++;
            } while (cursor.moveToNext());
            imageBucket.setCount(count);
        }
        if (cursor != null) {
            cursor.close();
        }
        return imageBucket;
    }
}
