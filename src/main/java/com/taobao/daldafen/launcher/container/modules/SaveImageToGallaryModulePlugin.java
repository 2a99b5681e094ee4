package com.taobao.daldafen.launcher.container.modules;

import android.alibaba.support.func.AFunc1;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.RequestPermissionUtil;
import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleManager;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;
import com.alibaba.intl.stream.InputStreamUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SaveImageToGallaryModulePlugin extends BaseModulePlugin {

    @Override
    public Result onMethodCall(Context activity, String methodName, JSONObject params) {
        return null;
    }

    @Override
    public boolean onMethodCall(Context context, String methodName, JSONObject params, ResultCallback resultCallback) {
        if (methodName.equals("save")) {
            // Both the permission request and the save use the top visible Activity, not the
            // context passed in.
            Activity activity = AppVisibleManager.getInstance().getTopVisibleActivity();
            RequestPermissionUtil.requestWriteSdCardPermission(activity, new AFunc1<Boolean>() {
                @Override
                public void call(Boolean param) {
                    // A null answer counts as denied.
                    if (param != null && param) {
                        try {
                            save(activity, params.getString("filePath"), resultCallback);
                        } catch (Exception e) {
                            resultCallback.sendResult(Result.setResultFail(e.getMessage()));
                        }
                    } else {
                        resultCallback.sendResult(Result.setResultFail("error"));
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Returns false if opening either stream or copying throws; errors while closing in finally
     * are only printed and don't change the result.
     */
    private boolean writeAlbumFile(Activity context, File src, Uri dstUri) {
        ContentResolver resolver = context.getContentResolver();
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = InputStreamUtil.openStream(src);
            outputStream = resolver.openOutputStream(dstUri);
            InputStreamUtil.copy(inputStream, outputStream);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Resolves filename under the external storage Pictures directory, creating it if needed, so
     * "a.png" becomes <external>/Pictures/a.png; returns null if anything throws.
     */
    private File makeFilePath(String filename) {
        try {
            String storeDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + Environment.DIRECTORY_PICTURES;
            File dirFile = new File(storeDirectory);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            return new File(dirFile, filename);
        }catch (Exception e) {
            return null;
        }
    }

    private Uri createAlbumFile(Activity context, File file) {
        // The MIME type is looked up from the extension, e.g. "a.png" gives "png"; an unknown
        // extension leaves the MIME type null.
        String ext = MimeTypeMap.getFileExtensionFromUrl(file.toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);

        ContentResolver resolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.TITLE, file.getName());
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // Added and modified dates are stored in seconds, while DATE_TAKEN below is in
        // milliseconds.
        contentValues.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());

        // Below Android Q the absolute file path goes into the DATA column; from Q onward it is
        // omitted and DATE_TAKEN is set instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        } else {
            contentValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        }

        Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try {
            return resolver.insert(external, contentValues);
        } catch (Exception e) {
            return null;
        }
    }

    private boolean isImageFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the bounds, so no pixel memory is allocated; a missing or non-image file
        // leaves width and height not positive and fails the check.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    public void save(Activity activity, String filePath, ResultCallback resultCallback) {
        File file = new File(filePath);
        // The target keeps the source's name, so /x/y/a.png maps to Pictures/a.png.
        File targetFile = isImageFile(file) ? makeFilePath(file.getName()) : null;

        JSONObject object = new JSONObject();
        if (targetFile == null) {
            object.put("isSuccess", false);
            resultCallback.sendResult(Result.setResultSuccess(object));
            return;
        }

        Uri resolverFile = createAlbumFile(activity, targetFile);
        if (resolverFile == null) {
            object.put("isSuccess", false);
            resultCallback.sendResult(Result.setResultSuccess(object));
            return;
        }

        boolean isCopy = writeAlbumFile(activity, file, resolverFile);
        if (isCopy) {
            // The scan broadcast is sent only after a successful copy and points at the target
            // path rather than the content Uri.
            Uri uri = Uri.fromFile(targetFile);
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        }

        // filePath is reported even when the copy failed.
        object.put("isSuccess", isCopy);
        object.put("filePath", targetFile.getAbsolutePath());
        resultCallback.sendResult(Result.setResultSuccess(object));
    }
}
