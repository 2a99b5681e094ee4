/*
 * Applies the EXIF orientation to a bitmap Phenix has decoded. process finds an orientation
 * number, matrixOf turns it into a rotate or mirror matrix, and the bitmap is redrawn through that
 * matrix. When no orientation is found, the image is already upright, or the new bitmap can't be
 * allocated, the input bitmap is returned as it is.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.intf.Phenix;

import java.io.IOException;

/**
 * Turns or mirrors the decoded bitmap to match its EXIF orientation. The orientation comes from
 * the local file (file:// urls), from the disk cache, or from the value CommonImageLoader's
 * inspector stored for the url (used once).
 */
public class ExifBitmapProcessor implements BitmapProcessor {

    @Override
    public Bitmap process(String url, BitmapSupplier bitmapSupplier, Bitmap bitmap) {
        // Without a url there is no orientation to look up, and without a bitmap there is nothing
        // to turn, so the input passes through.
        if (url == null || bitmap == null) {
            return bitmap;
        }
        Integer orientation = null;
        try {
            if (url.startsWith("file://") && url.length() > 7) {
                orientation = new ExifInterface(url.substring(7))
                        .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } else {
                ResponseData responseData = Phenix.instance().fetchDiskCache(null, url, 0, false);
                if (responseData != null && responseData.inputStream != null) {
                    try {
                        orientation = new ExifInterface(responseData.inputStream)
                                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    } finally {
                        // The cached stream is closed even when reading its EXIF throws.
                        responseData.inputStream.close();
                    }
                } else {
                    // remove reads the value and drops it, so a second call for the same url finds
                    // nothing here and leaves the bitmap as it is.
                    orientation = CommonImageLoader.sExifUrlMap.remove(url);
                }
            }
        } catch (IOException e) {
            // A read error leaves orientation null, so the bitmap comes back unturned.
            e.printStackTrace();
        }
        Matrix matrix = orientation == null ? null : matrixOf(orientation);
        if (matrix == null) {
            return bitmap;
        }
        try {
            Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can hand back the source itself, so only a distinct source is recycled;
            // recycling the returned bitmap would leave it unusable.
            if (turned != bitmap) {
                bitmap.recycle();
            }
            return turned;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    /**
     * The matrix that shows an image of that EXIF orientation upright; null when none is needed.
     */
    private static Matrix matrixOf(int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                // Turning by -90 degrees is the same as turning by 270.
                matrix.setRotate(-90);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                // postScale applies after the rotation, so the image is turned first and then
                // mirrored left to right.
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            default:
                // Normal, undefined and unknown values need no change; the null return makes
                // process return the input bitmap.
                return null;
        }
        return matrix;
    }

    @Override
    public String getId() {
        return "exifUnique";
    }
}
