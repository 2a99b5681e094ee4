/*
 * Turns local image URIs sent by a web page into WindVane virtual paths the page can load. The
 * only action, mappingURIs, runs on the default async queue: it parses the localURIs array into
 * strings and maps each one to a path. It replies with a JSON object keyed by the original URI.
 * Each image is decoded with a bounded size, scaled to 1024, rotated by its EXIF orientation, and
 * saved to WindVane's bitmap cache, whose id becomes the virtual path. A URI that fails maps to an
 * empty string instead of failing the whole batch.
 */
package com.alibaba.intl.android.container.modules;

import android.alibaba.support.util.LogUtil;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Success;
import android.os.Build;
import android.taobao.windvane.jsbridge.utils.WVUtils;
import android.taobao.windvane.util.ImageTool;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;
import com.alibaba.intl.mediastore.MediaStoreUtil;
import com.alibaba.intl.stream.InputStreamUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class UtilModulePlugin extends BaseModulePlugin {
    private static final String TAG = "UtilModulePlugin";
    private static final String FILE_URI_PREFIX = "file://";
    private static final String CONTENT_URI_PREFIX = "content:";
    /**
     * Upper bound, 10240, on the longest side requested from getThumbnailBitmap; larger requests
     * are clamped to it.
     */
    private static final int MAX_LENGTH = 10 * 1024;

	@Override
	public Result onMethodCall(Context context, String action, JSONObject args) {
		return null;
	}

	@Override
	public boolean onMethodCall(final Context context, final String action, final JSONObject object, final ResultCallback resultCallback) {
		// action must be non-null because equals is called on it. Only mappingURIs returns true.
		if (action.equals("mappingURIs")) {
        	mappingURIs(context, object, resultCallback);
        	return true;
        }
		return false;
	}

    /**
     * Maps local file or content URIs to WindVane virtual paths.
     */
    public void mappingURIs(final Context context, final JSONObject jsonObject, final ResultCallback resultCallback) {
        Async.on(() -> {
            Object localURIsObject = jsonObject.get("localURIs");
            List<String> localPaths = null;
            try {
                // A missing or non-array localURIs, or a parse failure, leaves localPaths null and
                // leads to the "No filesPaths" reply.
                if (localURIsObject != null && localURIsObject instanceof JSONArray) {
                    localPaths = JSON.parseArray(((JSONArray) localURIsObject).toJSONString(), String.class);
                }
            } catch (Exception e) {
            }
            if (localPaths == null) {
                // Returning null after the failure reply makes the success handler below send
                // nothing more.
                sendResultFail("No filesPaths", resultCallback);
                return null;
            }

            JSONObject result = new JSONObject();
            // Duplicate URIs map to the same key, so the later result overwrites the earlier one.
            for (String localPah: localPaths) {
                result.put(localPah, getVirtualPath(localPah));
            }
            return result;
        }).success(new Success<JSONObject>() {
            @Override
            public void result(JSONObject jsonObject) {
                if (jsonObject != null) {
                    resultCallback.sendResult(Result.setResultSuccess(jsonObject));
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                // Any exception escaping the task is reported by sending a null result.
                resultCallback.sendResult(null);
            }
        }).fire(Queues.obtainDefaultQueue());
    }

    private String getVirtualPath(String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return "";
        }

        try {
            String virtualPath;
            // The loop body always breaks on its first pass, so it only serves to pick exactly one
            // branch.
            for (;;) {
                // content: URIs are decoded from streams only on API 24 and up. On older devices
                // they fall through to the file branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && uriString.startsWith(CONTENT_URI_PREFIX)) {
                    virtualPath = handleVirtualPathForContent(uriString);
                    break;
                }

                if (uriString.startsWith(FILE_URI_PREFIX)) {
                    uriString = unwrapFile(uriString);
                }

                virtualPath = handleVirtualPathForFile(uriString);
                break;
            }
            return virtualPath;
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
        return "";
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private String handleVirtualPathForContent(String uriString) throws IOException {
        Uri intentCompatUri = Uri.parse(MediaStoreUtil.completeContentUri(uriString));
        // This stream is used only to read the EXIF orientation. It is closed before decoding
        // because getThumbnailBitmap opens its own streams.
        InputStream inputStream = InputStreamUtil.openStream(intentCompatUri.toString());

        int rotationDegree = readRotationDegree(inputStream);

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }

        Bitmap srcBitmap = getThumbnailBitmap(intentCompatUri, 1024);
        if (srcBitmap == null) {
            return "";
        }
 
        // The sampled bitmap is scaled to 1024 and then rotated, so the rotation is applied to the
        // smaller image.
        Bitmap zoomBitmap = ImageTool.zoomBitmap(srcBitmap, 1024);
        Bitmap rotationBitmap = ImageTool.rotate(zoomBitmap, rotationDegree);

        // The bitmap is recycled only after it has been saved to the cache; a failure while
        // recycling is ignored.
        long mediaId = WVUtils.saveBitmapToCache(rotationBitmap);
        try {
            rotationBitmap.recycle();
        } catch (Throwable e) {
        }
        return WVUtils.getVirtualPath(mediaId);
    }
 
    /**
     * Decodes in two passes, first reading only the bounds and then decoding with a sample size
     * derived from them.
     */
    private static Bitmap getThumbnailBitmap(Uri intentCompatUri, int maxLength) throws IOException {
        if (maxLength > MAX_LENGTH) {
            maxLength = MAX_LENGTH;
        }

        InputStream inputStream = InputStreamUtil.openStream(intentCompatUri.toString());

        // first pass only reads the image bounds
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;

        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, option);
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {

            }
        }

        // A bounds-only decode normally returns no bitmap. Any bitmap that is returned is
        // released.
        if (bitmap != null) {
            try {
                bitmap.recycle();
            } catch (Throwable e) {
            }
        }

        int originWidth = option.outWidth;
        int originHeight = option.outHeight;
        float max = Math.max(originWidth, originHeight);

        // Example: a 4000x3000 image with maxLength 1024 gives round(3.906) = 4, so it decodes
        // near 1000x750. A 1500-pixel side gives round(1.46) = 1, i.e. full size.
        option.inSampleSize = Math.round(max / maxLength);
        // A sample size below 1 occurs when bounds could not be read (negative sizes) or the image
        // is much smaller than maxLength; it is clamped to 1.
        if (option.inSampleSize < 1 ) {
            option.inSampleSize = 1;
        }

        // Must be reset, or the second decode would again return only bounds.
        option.inJustDecodeBounds = false;

        // A fresh stream is needed because the first one was consumed and closed.
        inputStream = InputStreamUtil.openStream(intentCompatUri.toString());
        Bitmap resultBitmap = BitmapFactory.decodeStream(inputStream, null, option);
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {

            }
        }

        return resultBitmap;
    }

    /**
     * Returns "" for a missing file. Otherwise it follows the same read, zoom, rotate and save
     * steps as the content path, reading by absolute path.
     */
    private String handleVirtualPathForFile(String filePath) throws IOException {
        File file = new File(filePath);

        if (!file.exists()) {
            return "";
        }
        filePath = file.getAbsolutePath();
 
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        int rotationDegree = ImageTool.readRotationDegree(filePath);
 
        // readZoomImage already bounds the decode to 1024; zoomBitmap then scales the result to
        // the same bound.
        Bitmap srcBitmap = ImageTool.readZoomImage(filePath, 1024);
        if (srcBitmap == null) {
            return "";
        }
 
        Bitmap zoomBitmap = ImageTool.zoomBitmap(srcBitmap, 1024);
        Bitmap rotationBitmap = ImageTool.rotate(zoomBitmap, rotationDegree);
 
        long mediaId = WVUtils.saveBitmapToCache(rotationBitmap);
        return WVUtils.getVirtualPath(mediaId);
    }

 
    @RequiresApi(api = Build.VERSION_CODES.N)
    private static int readRotationDegree(InputStream inputStream) {
        int degree = 0;
        if (inputStream == null) {
            return degree;
        }
 
        try {
            int orientation = new ExifInterface(inputStream).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return degree;
    }
 
    /**
     * Sends nothing when there is no callback. The message is logged at info level after the
     * failure reply.
     */
    private void sendResultFail(String errorMsg, ResultCallback callback) {
        if (callback == null) {
            return;
        }
 
        Result result = Result.setResultFail(errorMsg);
        callback.sendResult(result);
        LogUtil.i(TAG, errorMsg);
    }

    public static String unwrapFile(String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return "";
        }

        if (uriString.startsWith(FILE_URI_PREFIX)) {
            return uriString.substring(FILE_URI_PREFIX.length());
        }
        return uriString;
    }

	@Override
	public String getRegisterPluginToken() {
		// Fixed string returned as this plugin's registration token.
		return "UYlbRfJd8GPoQidrUAqEFGspRrPLfvtL1bRW3FHEuPk=";
	}
}
