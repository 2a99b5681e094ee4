/*
 * Loads images from a file path or content URI into bitmaps scaled near a target size and turned
 * upright by their EXIF orientation, and writes bitmaps to files as JPEG, PNG or WebP. loadBitmap
 * decodes twice, once for bounds and once for pixels, then calls readPictureRotateDegree and
 * rotateBitmap; loadBitmap and readPictureRotateDegree each open their own streams through the
 * content resolver. Errors are logged through LogUtil and end as a null bitmap or a zero degree,
 * or are only logged when saving; none is thrown.
 */
package android.alibaba.support.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Size;

import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BitmapUtil {

    private static final String TAG = BitmapUtil.class.getSimpleName();
    /**
     * Returns null for a null context or path and when decoding fails; a null expectSize defaults
     * to the screen size.
     */
    public static Bitmap loadBitmap(Context ctx,String path, @Nullable Size expectSize){
        if(ctx == null || path == null){
            return null;
        }
        Bitmap bitmap = null;
        Uri uri;
        InputStream is1=null,is2=null;
        try{
            uri = Uri.parse(path);
            if(path.startsWith("/")){
                uri = Uri.fromFile(new File(path));
            }
            is1 = ctx.getContentResolver().openInputStream(uri);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass fills outWidth and outHeight without allocating pixels, but it
            // consumes is1, so the real decode opens is2.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is1, null, options);
            final int bmpWidth = options.outWidth;
            final int bmpHeight = options.outHeight;
            options.inSampleSize = 1;
            if(expectSize == null){
                expectSize = DeviceUtil.getScreenSize(ctx);
            }
            // Only the longer side is compared with its matching target side, and a square image
            // takes the height branch. Example: 4000x3000 with a 1080-wide target gives
            // round(3.70) = 4; the decoder may use a lower power of two.
            if(bmpWidth>bmpHeight){
                if(bmpWidth > expectSize.getWidth()){
                    options.inSampleSize = Math.round((bmpWidth*1.0f)/expectSize.getWidth());
                }
            }else{
                if(bmpHeight > expectSize.getHeight()){
                    options.inSampleSize = Math.round((bmpHeight*1.0f)/expectSize.getHeight());
                }
            }
            options.inJustDecodeBounds = false;

            is2 = ctx.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(is2, null, options);

        }catch (Throwable throwable){
            LogUtil.e(TAG,throwable.getMessage(),throwable);
        }
        // Reached on success and failure alike, since the catch takes every Throwable.
        FileUtil.closeStream(is1);
        FileUtil.closeStream(is2);

        // The orientation is read from yet another stream; a failed decode still reads it but
        // skips the rotation.
        int degree = readPictureRotateDegree(ctx,path);
        if(bitmap != null && degree != 0){
            bitmap = rotateBitmap(bitmap,degree);
        }
        return bitmap;
    }

    /**
     * Maps the EXIF orientation tag to a clockwise rotation of 0, 90, 180 or 270; mirrored or
     * unknown orientations, a missing tag and any error, including a null path, give 0.
     */
    public static int readPictureRotateDegree(Context ctx,String path) {
        int degree = 0;
        InputStream inputStream = null;
        try{
            Uri fileUri = Uri.parse(path);
            if (path.startsWith("/")) {
                fileUri = Uri.fromFile(new File(path));
            }
            ContentResolver contentResolver = ctx.getContentResolver();
            inputStream = contentResolver.openInputStream(fileUri);
            ExifInterface exifInterface = new ExifInterface(inputStream);

            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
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
            }
        }catch (Throwable throwable){
            LogUtil.e(TAG,throwable.getMessage(),throwable);
        }finally {
            FileUtil.closeStream(inputStream);
        }
        return degree;
    }

    /**
     * Returns a new bitmap turned by degree with filtering on; the input bitmap is not recycled
     * here, so the caller owns both.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        return rotatedBitmap;
    }

    public static void saveBitmapByJpg(Bitmap bitmap,String filePath){
        saveBitmap(bitmap, filePath, Bitmap.CompressFormat.JPEG);
    }

    public static void saveBitmapByPng(Bitmap bitmap,String filePath){
        saveBitmap(bitmap, filePath, Bitmap.CompressFormat.PNG);
    }

    public static void saveBitmapToWebpFile(Bitmap bitmap,String filePath){
        saveBitmap(bitmap, filePath, Bitmap.CompressFormat.WEBP);
    }

    /**
     * Writes the bitmap at quality 100, replacing the file. Errors are logged, not rethrown.
     */
    private static void saveBitmap(Bitmap bitmap, String filePath, Bitmap.CompressFormat format) {
        try{
            FileUtil.createNewFile(filePath);
            try (FileOutputStream fos = new FileOutputStream(filePath);
                 BufferedOutputStream bos = new BufferedOutputStream(fos)) {
                // Quality 100 is the top JPEG and WebP setting; PNG is lossless and ignores it.
                bitmap.compress(format, 100, bos);
                bos.flush();
            }
        } catch (Exception e) {
            LogUtil.e(TAG,e.getMessage(),e);
        }
    }

}
