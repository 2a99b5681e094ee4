/*
 * Helpers for image sizes and thumbnail URLs. They read image bounds without decoding pixels, fit
 * preview sizes into a box derived from the screen, append width and height to image URLs and
 * parse them back, read EXIF rotation, and detect the image type from header bytes. initPixes must
 * run before getPreImageSize, because that method divides by widthPixes and heightPixes, which
 * stay at -1 until initialized.
 */
package com.alibaba.icbu.alisupplier.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThumbnailUtils {
    private final static String TAG = "ThumbnailUtils";
    private final static int PRE_HEIGHT_SCALE = 3;
    private final static int PRE_WIDTH_SCALE = 2;
    public static final String JPG = "JPG";
    public static final String PNG = "PNG";
    public static final String GIF = "GIF";
    public static final String THUMBWIDTH = "thumb_width";
    public static final String THUMBHEIGHT = "thumb_height";

    /**
     * -1 means not yet initialized. initPixes fills both fields once and skips the work on later
     * calls.
     */
    public static int widthPixes = -1;
    public static int heightPixes = -1;

    public static void initPixes(Context context){
        if (widthPixes != -1 && heightPixes != -1){
            return;
        }
        // The default preview box is half the screen width by a third of its height, so a
        // 1080x2340 display gives 540x780.
        widthPixes = context.getResources().getDisplayMetrics().widthPixels / PRE_WIDTH_SCALE; //默认宽
        heightPixes = context.getResources().getDisplayMetrics().heightPixels / PRE_HEIGHT_SCALE; //默认高
    }

    public static Rect getWidthAndHeight(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
        // no bitmap. The Rect then carries width in right and height in bottom, with left and top
        // at 0.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        Rect rect = new Rect(0, 0, 0, 0);
        rect.right = options.outWidth;
        rect.bottom = options.outHeight;
        return rect;
    }
    public static String getPublicPlatformImagePriUrl(String url, int minWidth, int minHeight) {
        if (TextUtils.isEmpty(url))
            return url;
        StringBuilder builder = new StringBuilder(url);
        // The "&" is appended unconditionally, so the URL must already contain a query string.
        // generateImageSize reads these "width" and "height" keys back.
        builder.append("&width=").append(minWidth).append("&height=").append(minHeight);
        return builder.toString();

    }
    public static String getTFSThumbnailUrl(String tfsUrl, int minWidth, int minHeight) {
        // Only URLs that contain one of the two host strings after position 0 are rewritten. Empty
        // URLs and all others are returned unchanged.
        if (TextUtils.isEmpty(tfsUrl) ||
            (tfsUrl.indexOf("taobaocdn.com") <= 0 && tfsUrl.indexOf("taobaocdn.net") <= 0)){
              return tfsUrl;
          }
        int index = tfsUrl.lastIndexOf("_");
        if (index == -1) {
            StringBuilder builder = new StringBuilder(tfsUrl);
            builder.append("_").append(minWidth).append("x").append(minHeight).append(".jpg");
            return builder.toString();
        }
        // The text after the last "_" decides the rewrite. For ".../a.jpg_100x100.jpg" with 300
        // and 200, the tail "100x100.jpg" matches sPattern, so it is replaced and the result is
        // ".../a.jpg_300x200.jpg". For ".../a_b.jpg" the tail "b.jpg" fails the match, so a suffix
        // is appended instead, giving ".../a_b.jpg_300x200.jpg".
        String tail = tfsUrl.substring(index + 1);
        Matcher matcher = sPattern.matcher(tail);
        if (!matcher.find()) {
            StringBuilder builder = new StringBuilder(tfsUrl);
            builder.append("_").append(minWidth).append("x").append(minHeight).append(".jpg");
            return builder.toString();
        }


        StringBuilder builder = new StringBuilder(tfsUrl.substring(0, index));
        builder.append("_").append(minWidth).append("x").append(minHeight).append(".jpg");
        return builder.toString();
    }

    public static String generateNewImageUrl(String photoUrl, int width, int height) {
        if (TextUtils.isEmpty(photoUrl)) {
            return photoUrl;
        }
        StringBuilder newUrl = new StringBuilder(photoUrl);
        // These keys differ from the "width" and "height" keys that generateImageSize parses, so
        // sizes written here are not read back by it.
        newUrl.append("&").append(THUMBWIDTH).append("=").append(width).append("&").append(THUMBHEIGHT).append("=").append(height);
        return newUrl.toString();
    }

    /**
     * Scales w×h down by the smaller of the two ratios to the default box and never scales up.
     * With a 540x780 box and 1080x3120: widthScale is 2, heightScale is 4, scale is 2, and the
     * result is 540x1560. If either ratio is below 1 the size is kept. A non-positive w or h
     * returns the default box itself.
     */
    public static Rect getPreImageSize(int w, int h) {
        Rect rect = new Rect(0, 0, w, h);
        if (w > 0 && h > 0) {
            float scale = 1f;
            float widthScale = (float)w/widthPixes;
            float heightScale = (float)h/heightPixes;
            scale = widthScale < heightScale ? widthScale : heightScale;
            if (scale < 1 || widthScale < 1 || heightScale < 1) {
                scale = 1f;
            }
            rect.right = (int) (w/scale);
            rect.bottom = (int) (h/scale);
        } else {
            rect.right = widthPixes;
            rect.bottom = heightPixes;
        }
        return rect;
    }

    public static Rect generateImageSize(String photoUrl) {
        // A right or bottom value of -1 means that key was missing or its value was not all
        // digits.
        Rect imageSize = new Rect(0, 0, -1, -1);
        if (TextUtils.isEmpty(photoUrl))
            return imageSize;
        // The URL must contain exactly one "?". For "u?width=300&height=200" the result has right
        // 300 and bottom 200. A repeated key overwrites the earlier value, and a pair such as
        // "width=" splits into one part and is skipped.
        String[] params = photoUrl.split("\\?");
        if (params == null || params.length != 2)
            return imageSize;
        String paramData = params[1];
        if (paramData == null)
            return imageSize;
        String[] paramList = paramData.split("&");
        if (paramList == null || paramList.length <= 0)
            return imageSize;
        for (String param : paramList) {
            if (param == null)
                continue;
            String[] keyValue = param.split("=");
            if (keyValue != null && keyValue.length == 2) {
                if (keyValue[0].equals("width") && TextUtils.isDigitsOnly(keyValue[1])) {
                    imageSize.right = Integer.parseInt(keyValue[1]);
                } else if (keyValue[0].equals("height") && TextUtils.isDigitsOnly(keyValue[1])) {
                    imageSize.bottom = Integer.parseInt(keyValue[1]);
                }
            }
        }
        return imageSize;
    }

    /**
     * Maps the EXIF orientation to clockwise degrees. A missing tag (default -1), any other
     * orientation value, or an IOException gives 0.
     */
    public static int getRotate(String filePath) {
        int rotate = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, -1);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (IOException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return rotate;
    }

    /**
     * Matches a URL tail such as "120x90.jpg" for getTFSThumbnailUrl.
     */
    private static final Pattern sPattern = Pattern.compile("^\\d+x\\d+.jpg$");

    /**
     * Checks fixed byte positions in the order PNG, GIF, JPG and returns the first match. It
     * returns null for a null buffer, a buffer under nine bytes, or no match. An exception during
     * the checks is swallowed and leaves the result null.
     */
    public static String getType(byte[] goalBuffer) {
        String type = null;
        if (goalBuffer == null || goalBuffer.length < 9) {
            return null;
        }
        try {
            if (goalBuffer[1] == 0x50 && (goalBuffer[2] == 0x4e) && (goalBuffer[3] == 0x47)) {
                type = PNG;
            } else if (goalBuffer[0] == 0x47 && goalBuffer[1] == 0x49 && (goalBuffer[2] == 0x46)) {
                type = GIF;
            } else if (goalBuffer[6] == 0x4A
                    && goalBuffer[7] == 0x46
                    && goalBuffer[8] == 0x49
                    && goalBuffer[9] == 0x46) {
                type = JPG;
            }
        } catch (Exception e) {
        }
        return type;
    }

    /**
     * Delegates with convert set to false.
     */
    public static Bitmap getImageThumbnailFromAlbum(Context context, Uri uri, int w, int h,
                                                    String tempUri, int orient) {
        return getImageThumbnailFromAlbum(context, uri, w, h, tempUri, orient, false);
    }

    public static Bitmap getImageThumbnailFromAlbum(Context context, Uri uri, int w, int h,
                                                    String tempUri, int orient, boolean convert) {
        return null;
    }

    /**
     * Writes the bitmap as a JPEG at quality 60, creating missing parent directories first. It
     * returns false for a null or recycled bitmap and returns true only when compress succeeds and
     * the flush completes. The stream is closed in finally on every path.
     */
    private static boolean saveBitmap(String path, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }

        File targetFile = new File(path);
        File parentDir = targetFile.getParentFile();
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        if (!targetFile.exists()) {
            try {
                targetFile.createNewFile();
            } catch (IOException e) {
                LogUtil.e(TAG, e.getMessage(), e);
            }
        }
        boolean result = false;
        FileOutputStream fileStream = null;
        try {
            fileStream = new FileOutputStream(targetFile);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileStream)) {
                fileStream.flush();
                result = true;
            }
        } catch (Exception e) {
            LogUtil.w(TAG, e.getMessage(), e);
        } finally {
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
            }

        }
        return result;
    }
}
