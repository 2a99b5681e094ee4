/*
 * Maps rows of the external MediaStore images table to MediaVO objects. fillObject reads ID, file
 * path, bucket name, bucket ID, orientation and date added by column name and throws if any of
 * them is missing from the cursor. The thumbnail path is filled from the same data column as the
 * path.
 */
package com.alibaba.mobileim.ui.multi.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.alibaba.mobileim.lib.model.upload.AbstractCommonTemplateDAO;
import com.alibaba.mobileim.ui.multi.common.MediaVO;

public class ImageDAO extends AbstractCommonTemplateDAO<MediaVO> {

    public final static String ThumbnailName = "th";
    public final static String ThumbnailPathName = "thumbnailpath";

    {
        // Set in an instance initializer so the inherited uri is ready before any query runs.
        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    public ImageDAO(Context context) {
        super(context, null);
    }

    @Override
    public ContentValues fillContentValue(MediaVO t) {
        return null;
    }

    @Override
    public MediaVO fillObject(Cursor cursor) {
        // Indices are resolved by column name, so the projection may list columns in any order but
        // must include all six.
        int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
        int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
        int bucketNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
        int bucketId = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID);
        int orientationIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION);
        int dateAddedIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED);

        MediaVO photoEntity = new MediaVO();
        photoEntity.id = cursor.getLong(idIndex);
        photoEntity.path = cursor.getString(dataIndex);
        photoEntity.bucketName = cursor.getString(bucketNameIndex);
        photoEntity.bucketId = cursor.getString(bucketId);
        photoEntity.orientation = cursor.getInt(orientationIndex);
        photoEntity.dateAdded = cursor.getLong(dateAddedIndex);

        // Reads the DATA column again, so thumbnailPath always equals path.
        int thumbnailIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
        photoEntity.thumbnailPath = cursor.getString(thumbnailIndex);
        return photoEntity;
    }
}
