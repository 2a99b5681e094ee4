/*
 * Implements the ImageUtilInterface contract by forwarding every call except init, with its
 * arguments unchanged and in the same order, to static helpers and returning their result as-is.
 * The calls through getDataColumn go to ImageTools; from xform on, they go to the picture
 * library's ImageUtil. No state is held and init does nothing, so the methods can be called in any
 * order, with or without init. Nothing is checked here, so behaviour on null, empty or failing
 * input is whatever the target helper does.
 */
package android.alibaba.support.util;

import android.alibaba.image.base.ImageUtilInterface;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.alibaba.intl.android.picture.utils.ImageUtil;

import java.io.File;
import java.io.IOException;

/**
 * Has no fields, so instances are interchangeable and may be shared between threads as far as this
 * class is concerned.
 */
public class ImageUtilInterfaceImpl extends ImageUtilInterface {
    /**
     * Takes no action with the application; no method below depends on init having run first.
     */
    @Override
    public void init(Application application) {

    }

    /**
     * This overload is bounded by a maximum width and height, while the next one takes a single
     * percent value; both resolve to separate ImageTools overloads.
     */
    @Override
    public Bitmap zoomBitmap(Bitmap originalImage,
                             int maxWidth,
                             int maxHeight) {
        return ImageTools.zoomBitmap(originalImage, maxWidth, maxHeight);
    }

    @Override
    public Bitmap zoomBitmap(Bitmap bitmap,
                             int percent) {
        return ImageTools.zoomBitmap(bitmap, percent);
    }

    /**
     * Unlike zoomBitmap, it takes the target size as doubles, which are handed over without
     * rounding.
     */
    @Override
    public Bitmap zoomImage(Bitmap bgimage,
                            double newWidth, double newHeight) {
        return ImageTools.zoomImage(bgimage, newWidth, newHeight);
    }

    @Override
    public Bitmap drawImageDropShadow(Bitmap originalBitmap,
                                      Context context) {
        return ImageTools.drawImageDropShadow(originalBitmap, context);
    }

    @Override
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        return ImageTools.toRoundBitmap(bitmap);
    }

    @Override
    public Bitmap getCroppedRoundBitmap(Bitmap bmp,
                                        int radius) {
        return ImageTools.getCroppedRoundBitmap(bmp, radius);
    }

    @Override
    public Bitmap createReflectedImage(Bitmap originalImage) {
        return ImageTools.createReflectedImage(originalImage);
    }

    @Override
    public Bitmap bitmap2Gray(Bitmap bmSrc) {
        return ImageTools.bitmap2Gray(bmSrc);
    }

    /**
     * Returns nothing, so a caller sees the outcome only through what ImageTools does with
     * filePath; size and quality pass through untouched.
     */
    @Override
    public void compressBmpFromBmp(String filePath,
                                   long size, int quality) {
        ImageTools.compressBmpFromBmp(filePath, size, quality);
    }

    /**
     * Also void; the File object itself is handed over rather than a path.
     */
    @Override
    public void zoomAndSaveImg(File file,
                               int quantity) {
        ImageTools.zoomAndSaveImg(file, quantity);
    }

    /**
     * The angle comes first and the bitmap second, the same order as the ImageTools helper.
     */
    @Override
    public Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        return ImageTools.rotaingImageView(angle, bitmap);
    }

    /**
     * The options object is passed by reference, so any fields ImageTools sets on it are visible
     * to the caller afterwards.
     */
    @Override
    public int computeSampleSize(BitmapFactory.Options options, int minSideLength,
                                 int maxNumOfPixels) {
        return ImageTools.computeSampleSize(options, minSideLength, maxNumOfPixels);
    }

    @Override
    public int readPictureDegree(String path) {
        return ImageTools.readPictureDegree(path);
    }

    @Override
    public void addTouchDrak(View view) {
        ImageTools.addTouchDrak(view);
    }

    /**
     * The Uri checks below it and getDataColumn all forward to ImageTools; selection and
     * selectionArgs reach the query helper exactly as given.
     */
    @Override
    public String getPath(Context context, Uri uri) {
        return ImageTools.getPath(context, uri);
    }

    @Override
    public boolean isExternalStorageDocument(Uri uri) {
        return ImageTools.isExternalStorageDocument(uri);
    }

    @Override
    public boolean isDownloadsDocument(Uri uri) {
        return ImageTools.isDownloadsDocument(uri);
    }

    @Override
    public boolean isMediaDocument(Uri uri) {
        return ImageTools.isMediaDocument(uri);
    }

    @Override
    public String getDataColumn(Context context, Uri uri, String selection,
                                String[] selectionArgs) {
        return ImageTools.getDataColumn(context, uri, selection, selectionArgs);
    }

    /**
     * Width and height are ints here; getScaleBitmap and reSizeBitmap further down are separate
     * ImageUtil entry points that take the same kind of size arguments.
     */
    @Override
    public Bitmap xform(Bitmap bitmap,
                        int newWidth, int newHeight) {
        return ImageUtil.xform(bitmap, newWidth, newHeight);
    }

    /**
     * All five arguments, including offset and arrayLength, are forwarded in the same order with
     * no bounds check against arrayImage.
     */
    @Override
    public Bitmap decodeSampledBitmapFromByteArray(byte[] arrayImage, int offset, int arrayLength,
                                                   int reqWidth, int reqHeight) {
        return ImageUtil.decodeSampledBitmapFromByteArray(arrayImage, offset, arrayLength, reqWidth, reqHeight);
    }

    @Override
    public Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
                                                  int reqWidth, int reqHeight) {
        return ImageUtil.decodeSampledBitmapFromResource(res, resId, reqWidth, reqHeight);
    }

    @Override
    public Bitmap getScaleBitmap(Bitmap mBitmap, int width, int height) {
        return ImageUtil.getScaleBitmap(mBitmap, width, height);
    }

    @Override
    public byte[] getBitmapByteArray(Bitmap bitmap) {
        return ImageUtil.getBitmapByteArray(bitmap);
    }

    @Override
    public Bitmap getBitmapFromByteArray(byte[] data) {
        return ImageUtil.getBitmapFromByteArray(data);
    }

    @Override
    public Bitmap getBitmapFromBase64(String base64) {
        return ImageUtil.getBitmapFromBase64(base64);
    }

    @Override
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                     int reqHeight) {
        return ImageUtil.calculateInSampleSize(options, reqWidth, reqHeight);
    }

    @Override
    public Bitmap decodeFileNoSize(File f) {
        return ImageUtil.decodeFileNoSize(f);
    }

    /**
     * One of three decodeFile overloads: this one takes a File and WIDTH, the next a byte array
     * and WIDTH, and the last a File alone.
     */
    @Override
    public Bitmap decodeFile(File f, int WIDTH) {
        return ImageUtil.decodeFile(f, WIDTH);
    }

    /**
     * Declares OutOfMemoryError, as getRoundedCornerBitmap does; such an Error from ImageUtil
     * passes straight to the caller because nothing is caught here.
     */
    @Override
    public Bitmap decodeFile(byte[] deteil, int WIDTH) throws OutOfMemoryError {
        return ImageUtil.decodeFile(deteil, WIDTH);
    }

    @Override
    public Bitmap decodeFileIfLargeThenMaxSize(File f,
                                               int maxSize) {
        return ImageUtil.decodeFileIfLargeThenMaxSize(f, maxSize);
    }

    @Override
    public Bitmap decodeFile(File f) {
        return ImageUtil.decodeFile(f);
    }

    /**
     * One of two createThumbnail overloads: this one takes a source path, a destination file and
     * an int array, and the other takes a source string and a byte buffer.
     */
    @Override
    public void createThumbnail(String srcPath,
                                File desFile,
                                int[] size) {
        ImageUtil.createThumbnail(srcPath, desFile, size);
    }

    @Override
    public Bitmap getPhotoThumb(String photoPath, int widthPX,
                                int heightPX) {
        return ImageUtil.getPhotoThumb(photoPath, widthPX, heightPX);
    }

    @Override
    public Bitmap drawableToBitmap(Drawable drawable) {
        return ImageUtil.drawableToBitmap(drawable);
    }

    @Override
    public Bitmap createReflectionImageWithOrigin(Bitmap bitmap) {
        return ImageUtil.createReflectionImageWithOrigin(bitmap);
    }

    @Override
    public Bitmap getRoundedCornerBitmap(Bitmap bitmap,
                                         float pixels) throws OutOfMemoryError {
        return ImageUtil.getRoundedCornerBitmap(bitmap, pixels);
    }

    @Override
    public void recycleBitmap(Bitmap bitmap) {
        // Void; the bitmap is handed to ImageUtil without any null check.
        ImageUtil.recycleBitmap(bitmap);
    }

    @Override
    public Bitmap toGrayscale(Bitmap bmpOriginal) {
        return ImageUtil.toGrayscale(bmpOriginal);
    }

    /**
     * The second overload adds mOpacity, which is forwarded to the matching two-argument ImageUtil
     * method.
     */
    @Override
    public Bitmap toGrayscale(Bitmap bmpOriginal, int mOpacity) {
        return ImageUtil.toGrayscale(bmpOriginal, mOpacity);
    }

    @Override
    public Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        return ImageUtil.toRoundCorner(bitmap, pixels);
    }

    @Override
    public String getVideoThumbnailPath(Context context, String videoPath) {
        return ImageUtil.getVideoThumbnailPath(context, videoPath);
    }

    @Override
    public String getVideoThumbnail(Context context, long videoId) {
        return ImageUtil.getVideoThumbnail(context, videoId);
    }

    @Override
    public void createThumbnail(String resSource, byte[] waterBuffer) {
        ImageUtil.createThumbnail(resSource, waterBuffer);
    }

    @Override
    public int nextPowerOf2(int a) {
        // Pure int-to-int helper that does no image work; kept on the interface alongside the
        // bitmap helpers.
        return ImageUtil.nextPowerOf2(a);
    }

    /**
     * Path and Bitmap overloads exist for both reSizeBitmapWithRoundedCorner and reSizeBitmap; the
     * argument's static type chooses which ImageUtil overload runs.
     */
    @Override
    public Bitmap reSizeBitmapWithRoundedCorner(Bitmap bitmap, int width,
                                                int height) {
        return ImageUtil.reSizeBitmapWithRoundedCorner(bitmap, width, height);
    }

    @Override
    public Bitmap reSizeBitmapWithRoundedCorner(String path, int width,
                                                int height) {
        return ImageUtil.reSizeBitmapWithRoundedCorner(path, width, height);
    }

    @Override
    public Bitmap reSizeBitmap(Bitmap bitmap, int width, int height) {
        return ImageUtil.reSizeBitmap(bitmap, width, height);
    }

    @Override
    public Bitmap reSizeBitmap(String path, int width, int height) {
        return ImageUtil.reSizeBitmap(path, width, height);
    }

    /**
     * An IOException thrown by ImageUtil propagates to the caller unchanged.
     */
    @Override
    public Bitmap adjustThePhotoOrientation(File file) throws IOException {
        return ImageUtil.adjustThePhotoOrientation(file);
    }

    @Override
    public Bitmap cteateBitmapWithMaxWidth(Bitmap bitmap, int max_with,
                                           boolean do_check) {
        return ImageUtil.cteateBitmapWithMaxWidth(bitmap, max_with, do_check);
    }

    @Override
    public Bitmap cteateBitmapWithMaxWidth(String path, int max_with,
                                           boolean doCheck) {
        return ImageUtil.cteateBitmapWithMaxWidth(path, max_with, doCheck);
    }

    /**
     * It asks ImageUtil on every call, and nothing is cached here.
     */
    @Override
    public boolean isSupportWebpVersion() {
        return ImageUtil.isSupportWebpVersion();
    }
}
