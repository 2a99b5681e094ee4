package android.alibaba.ocr.xmedia.api.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

/**
 * Bitmaps from camera frames.
 */
public class ImageUtils {

    /**
     * Encodes an NV21 frame as JPEG with the given quality; null when the frame does not hold
     * width x height pixels.
     */
    public static byte[] nv21ToJpeg(byte[] nv21, int width, int height, int quality) {
        if (nv21 == null || width <= 0 || height <= 0 || nv21.length < width * height * 3 / 2) {
            return null;
        }
        YuvImage image = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!image.compressToJpeg(new Rect(0, 0, width, height), quality, out)) {
            return null;
        }
        return out.toByteArray();
    }

    /**
     * The NV21 frame as a bitmap, turned clockwise by rotation degrees; null on a bad frame.
     */
    public static Bitmap createBitmap(byte[] nv21, int width, int height, int rotation) {
        byte[] jpeg = nv21ToJpeg(nv21, width, height, 90);
        if (jpeg == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null || rotation % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * The part of the bitmap at (x, y) of the given size, kept inside the bitmap; null when
     * nothing of it lies inside.
     */
    public static Bitmap crop(Bitmap source, int x, int y, int width, int height) {
        if (source == null) {
            return null;
        }
        int left = Math.max(0, x);
        int top = Math.max(0, y);
        int right = Math.min(source.getWidth(), x + width);
        int bottom = Math.min(source.getHeight(), y + height);
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(source, left, top, right - left, bottom - top);
    }
}
