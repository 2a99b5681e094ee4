package com.taobao.daldafen.module.im.utils.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import com.alibaba.mobileim.channel.util.WxLog;
import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.intf.Phenix;

import java.io.IOException;

/**
 * Has no fields, so one instance can serve any number of URLs.
 */
public class ExifBitmapProcessor implements BitmapProcessor {
    /**
     * After a transform the input bitmap has been recycled, so the caller must use only the
     * returned bitmap.
     */
    @Override
    public Bitmap process(String url, BitmapSupplier bitmapSupplier, Bitmap bitmap) {
        WxLog.d("ExifBitmapProcessor", url);
        try {
            if (url.startsWith("file://") && url.length() > 7) {
                //strip the 7 chars of "file://"
                Matrix matrix = new Matrix();
                // A missing or unreadable file throws IOException, which is caught below, and the
                // bitmap is returned unchanged.
                ExifInterface exifInterface = new ExifInterface(url.substring(7));
                // A missing tag reads as ORIENTATION_NORMAL, so the bitmap is left as it is.
                int orientationAttr = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientationAttr) {
                    case ExifInterface.ORIENTATION_NORMAL:
                        //正常效果 do nothing
                        return bitmap;
                    case ExifInterface.ORIENTATION_UNDEFINED:
                        return bitmap;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix.setRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.setRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        // A rotation of -90 degrees is the same turn as the 270 the tag names.
                        matrix.setRotate(-90);
                        break;
                    case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                        matrix.setScale(-1, 1);
                        break;
                    case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                        // Rotating 180 maps (x, y) to (-x, -y), and the mirror then maps it to (x,
                        // -y), a vertical flip.
                        matrix.setRotate(180);
                        matrix.postScale(-1, 1);
                        break;
                    case ExifInterface.ORIENTATION_TRANSPOSE:
                        // Rotating 90 maps (x, y) to (-y, x), and the mirror then gives (y, x), a
                        // swap across the main diagonal.
                        matrix.setRotate(90);
                        matrix.postScale(-1, 1);
                        break;
                    case ExifInterface.ORIENTATION_TRANSVERSE:
                        // Rotating -90 maps (x, y) to (y, -x), and the mirror then gives (-y, -x),
                        // a swap across the other diagonal.
                        matrix.setRotate(-90);
                        matrix.postScale(-1, 1);
                        break;
                    default:
                        return bitmap;
                }
                // A null bitmap skips the transform and falls through to return null at the end.
                if(null != bitmap){
                    try {
                        // createBitmap applies the matrix with filtering. The source is recycled
                        // only after the copy succeeds; on OutOfMemoryError null is returned and
                        // the source is left intact.
                        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        bitmap.recycle();
                        return rotatedBitmap;
                    } catch (OutOfMemoryError outOfMemoryError) {
                        outOfMemoryError.printStackTrace();
                        return null;
                    }
                }
            } else {
                // Any URL that is not a usable file path is looked up in the disk cache first, so
                // a cached image is read from its stored bytes.
                ResponseData responseData = Phenix.instance().fetchDiskCache(null, url, 0, false);
                if (responseData != null && responseData.inputStream != null) {
                    Matrix matrix = new Matrix();
                    //pick up orientation attribute
                    try {
                        ExifInterface exifInterface = new ExifInterface(responseData.inputStream);
                        int orientationAttr = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        switch (orientationAttr) {
                            case ExifInterface.ORIENTATION_NORMAL:
                                //正常效果 do nothing
                                return bitmap;
                            case ExifInterface.ORIENTATION_UNDEFINED:
                                return bitmap;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                matrix.setRotate(90);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                matrix.setRotate(180);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                matrix.setRotate(-90);
                                break;
                            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                                matrix.setScale(-1, 1);
                                break;
                            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                                matrix.setRotate(180);
                                matrix.postScale(-1, 1);
                                break;
                            case ExifInterface.ORIENTATION_TRANSPOSE:
                                matrix.setRotate(90);
                                matrix.postScale(-1, 1);
                                break;
                            case ExifInterface.ORIENTATION_TRANSVERSE:
                                matrix.setRotate(-90);
                                matrix.postScale(-1, 1);
                                break;
                            default:
                                return bitmap;
                        }
                    } finally {
                        // Closes the cache stream on every exit from the switch, including the
                        // early returns for normal, undefined and unknown tags.
                        responseData.inputStream.close();
                    }
                    if (null != bitmap) {
                        try {
                            // Same transform as the file branch: the source is recycled on
                            // success, and null is returned on OutOfMemoryError.
                            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            bitmap.recycle();
                            return rotatedBitmap;
                        } catch (OutOfMemoryError outOfMemoryError) {
                            outOfMemoryError.printStackTrace();
                            return null;
                        }
                    }
                } else {
                    //orientation read earlier from the encoded data
                    Matrix matrix = new Matrix();
                    // Reading and then removing the entry makes each stored orientation apply to
                    // one decode only. With no entry, the bitmap is returned unchanged.
                    Integer exifAttr = CommonImageLoader.sExifUrlMap.get(url);
                    CommonImageLoader.sExifUrlMap.remove(url);
                    if (exifAttr != null) {
                        int orientationAttr = exifAttr.intValue();
                        switch (orientationAttr) {
                            case ExifInterface.ORIENTATION_NORMAL:
                                //正常效果 do nothing
                                return bitmap;
                            case ExifInterface.ORIENTATION_UNDEFINED:
                                return bitmap;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                matrix.setRotate(90);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                matrix.setRotate(180);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                matrix.setRotate(-90);
                                break;
                            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                                matrix.setScale(-1, 1);
                                break;
                            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                                matrix.setRotate(180);
                                matrix.postScale(-1, 1);
                                break;
                            case ExifInterface.ORIENTATION_TRANSPOSE:
                                matrix.setRotate(90);
                                matrix.postScale(-1, 1);
                                break;
                            case ExifInterface.ORIENTATION_TRANSVERSE:
                                matrix.setRotate(-90);
                                matrix.postScale(-1, 1);
                                break;
                            default:
                                return bitmap;
                        }
                        // A null bitmap skips the transform, and null is returned at the end.
                        if (null != bitmap) {
                            try {
                                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                bitmap.recycle();
                                return rotatedBitmap;
                            } catch (OutOfMemoryError outOfMemoryError) {
                                outOfMemoryError.printStackTrace();
                                return null;
                            }
                        }
                    }

                }
            }
        } catch (IOException e) {
            // Any failure, whether an IOException from the EXIF reads or another exception, leaves
            // the bitmap as it was.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    public String getId() {
        // A constant id, the same for every URL and every instance.
        return "exifUnique";
    }
}
