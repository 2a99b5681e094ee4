/*
 * Starts the camera or the gallery picker for a result, then turns the returned activity result
 * into a file path and a rotation in degrees for a Callback. takePhotoFromCamera or
 * takePhotoFromGallery must run first. Both store the ContentResolver in a static field, and the
 * camera path also stores the target file; handlePhoto later reads these, so only one request can
 * be pending at a time. handlePhoto takes the values that onActivityResult receives and dispatches
 * on the request code. Results found by a query or a file read are delivered from an AsyncTask's
 * doInBackground, off the main thread. Early failure cases are answered directly on the calling
 * thread.
 */
package com.alibaba.icbu.app.seller.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.alibaba.icbu.alisupplier.config.AppContext;

import java.io.File;
import java.io.IOException;

public class CameraHelper {
    /**
     * Request codes passed to startActivityForResult and matched again in handlePhoto.
     */
    public static final int GALLERY = 1;
    public static final int PHOTOGRAPH = 2;
    private static ContentResolver contentResolver;

    /**
     * The file for the most recent camera request; each new camera call replaces it.
     */
    private static File image; // 拍照照片文件

    public static void takePhotoFromCamera(Activity activity) {
        CameraHelper.contentResolver = activity.getContentResolver();

        File cameraDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // The public DCIM/Camera folder is created if missing. If that fails, a toast is shown and
        // nothing is started.
        if (!cameraDir.exists() && !cameraDir.mkdirs()) {
            UIHelper.showToastAsCenter(activity, "Init photo path error.");
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // A new empty file named Ali, then digits, then .jpg is created in that folder. Its
            // file Uri is given as EXTRA_OUTPUT, so the camera writes the picture into that file.
            image = File.createTempFile("Ali", ".jpg", cameraDir);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
            activity.startActivityForResult(intent, PHOTOGRAPH);
        } catch (IOException e) {
            e.printStackTrace();
            UIHelper.showToastAsCenter(activity, "Init photo path error.");
        }
    }

    public static void takePhotoFromGallery(Activity activity) {
        CameraHelper.contentResolver = activity.getContentResolver();

        Intent i = new Intent(Intent.ACTION_PICK);
        // Limits the picker to images in external media storage.
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(i, GALLERY);
    }

    public static void handlePhoto(int requestCode, int resultCode, Intent data, Callback callback) {
        if (requestCode == GALLERY) {
            handlePickPhoto(resultCode, data, callback);
        } else if (requestCode == PHOTOGRAPH) {
            handleTakePhoto(resultCode, data, callback);
        } else {
            // Any other request code is answered at once with no path and orientation 0.
            callback.onReturnPhoto(null, 0);
        }
    }


    private static void handlePickPhoto(int resultCode, final Intent data, final Callback callback) {
        // resultCode is not checked here. Only a missing Intent or data Uri, or no stored
        // ContentResolver, gives (null, 0) at this point.
        Uri uri = data != null ? data.getData() : null;
        if (uri != null && contentResolver != null) {
            final Uri finalUri = uri;
            new AsyncTask<Intent, Void, Void>() {
                @Override
                protected Void doInBackground(Intent... params) {
                    // Queries the picked Uri for its file path and orientation; an empty cursor
                    // gives (null, 0).
                    String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION};
                    Cursor cursor = contentResolver.query(finalUri, projection, null, null, null);
                    if (cursor != null) {
                        try {
                            if (!cursor.moveToFirst()) {
                                callback.onReturnPhoto(null, 0);
                                return null;
                            }
                            // getColumnIndexOrThrow throws IllegalArgumentException for a missing
                            // column, which the catch turns into (null, 0).
                            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            // From KITKAT on, the path comes from ImageUtils.getPath. The DATA column
                            // must still exist, or (null, 0) is returned.
                            String filePath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                                    ? ImageUtils.getPath(AppContext.getInstance().getContext(), finalUri)
                                    : cursor.getString(columnIndex);
                            if (cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION) != -1) {
                                int orientation = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION));
                                callback.onReturnPhoto(filePath, orientation);
                            }
                        } catch (IllegalArgumentException e) {
                            callback.onReturnPhoto(null, 0);
                        } finally {
                            cursor.close();
                        }
                    } else {
                        callback.onReturnPhoto(null, 0);
                    }
                    return null;
                }
            }.execute(data);
        } else {
            callback.onReturnPhoto(null, 0);
        }
    }

    private static void handleTakePhoto(int resultCode, Intent data, final Callback callback) {
        // Only RESULT_OK is processed; any other result gives (null, 0) without touching the file.
        if (resultCode == Activity.RESULT_OK) {
            new AsyncTask<Intent, Void, String>() {
                @Override
                protected String doInBackground(Intent... params) {
                    int orientation = 0;
                    if (image != null && image.exists()) {
                        try {
                            ExifInterface exif = new ExifInterface(image.getPath());
                            // A missing orientation tag, like any value other than 90, 180 and
                            // 270, gives 0.
                            int oriFlag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                            if (ExifInterface.ORIENTATION_ROTATE_90 == oriFlag) {
                                orientation = 90;
                            } else if (ExifInterface.ORIENTATION_ROTATE_180 == oriFlag) {
                                orientation = 180;
                            } else if (ExifInterface.ORIENTATION_ROTATE_270 == oriFlag) {
                                orientation = 270;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Registers the photo in MediaStore with its name, type, size, path,
                        // orientation and DATE_ADDED in seconds, then returns its path. An EXIF
                        // read error still registers the photo, with orientation 0.
                        ContentValues values = new ContentValues(7);
                        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, image.getName());
                        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpg");
                        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
                        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
                        values.put(MediaStore.Images.ImageColumns.DATA, image.getPath());
                        values.put(MediaStore.Images.ImageColumns.SIZE, image.length());
                        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        callback.onReturnPhoto(image.getPath(), orientation);
                    } else {
                        callback.onReturnPhoto(null, 0);
                    }
                    return null;
                }
            }.execute(data);
        } else {
            callback.onReturnPhoto(null, 0);
        }
    }

    /**
     * Receives the image path, or null on failure, and a rotation in degrees: 0, 90, 180 or 270
     * from the camera, or the stored ORIENTATION value from the gallery.
     */
    public interface Callback {
        public void onReturnPhoto(String path, int orientation);
    }

}
