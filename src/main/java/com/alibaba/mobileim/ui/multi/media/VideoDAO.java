package com.alibaba.mobileim.ui.multi.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.alibaba.mobileim.lib.model.upload.AbstractCommonTemplateDAO;
import com.alibaba.mobileim.ui.multi.common.VideoVO;

/**
 * Read-only access to the external videos. A row gives its id, file, duration, size and date added;
 * the thumbnail path comes from the "thumbnailpath" column when the projection asks for it.
 */
public class VideoDAO extends AbstractCommonTemplateDAO<VideoVO> {

    {
        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    public VideoDAO(Context context) {
        super(context, null);
    }

    @Override
    public ContentValues fillContentValue(VideoVO t) {
        return null;
    }

    @Override
    public VideoVO fillObject(Cursor cursor) {
        VideoVO video = new VideoVO();
        video.id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
        video.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
        video.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
        video.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
        video.dateAdd = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
        int thumbnailIndex = cursor.getColumnIndex(ImageDAO.ThumbnailPathName);
        video.thumbnailPath = thumbnailIndex >= 0 ? cursor.getString(thumbnailIndex) : null;
        return video;
    }
}
