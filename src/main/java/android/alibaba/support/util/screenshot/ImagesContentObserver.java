package android.alibaba.support.util.screenshot;

import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * Watches an image table of the media store; on each change it reads the newest image and hands
 * its path (or content uri), the time it was added (epoch ms) and its size to the callback.
 */
public class ImagesContentObserver extends ContentObserver {

    public interface OnImageChange {
        void onImageChange(String path, long addDate, int width, int height);
    }

    private static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT
    };

    private final Context mContext;
    private final OnImageChange mCallback;

    public ImagesContentObserver(Context context, Handler handler, OnImageChange callback) {
        super(handler);
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.mCallback = callback;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        Uri table = uri != null && uri.toString().startsWith(MediaStore.Images.Media.INTERNAL_CONTENT_URI.toString())
                ? MediaStore.Images.Media.INTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(table, PROJECTION, null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            long id = cursor.getLong(0);
            String path = cursor.getString(1);
            if (TextUtils.isEmpty(path)) {
                path = ContentUris.withAppendedId(table, id).toString();
            }
            long addDate = cursor.getLong(2) * 1000L;
            int width = cursor.getInt(3);
            int height = cursor.getInt(4);
            if (mCallback != null) {
                mCallback.onImageChange(path, addDate, width, height);
            }
        } catch (RuntimeException e) {
            // no permission to read the table, or the provider is gone
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
