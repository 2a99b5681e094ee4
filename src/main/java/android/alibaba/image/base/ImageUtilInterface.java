/*
 * Declares an abstract contract for image helpers: bitmap transforms (scaling, rotation,
 * grayscale, rounded and round crops, reflections, drop shadows), sampled decoding from files,
 * byte arrays and resources, thumbnail creation, and mapping content URIs to file paths. The class
 * holds no image logic of its own; every operation is abstract and is supplied by whichever
 * subclass `getInstance` returns through `BaseInterface`. Callers therefore depend only on these
 * signatures, and the behaviour on null, oversized or undecodable input is defined by that
 * subclass, not here.
 */
package android.alibaba.image.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

import java.io.File;
import java.io.IOException;

public abstract class ImageUtilInterface extends BaseInterface {
    private static final int MAX_HARDWARE_PIXS = 2048;
    /**
     * Groups per-media arrays (ids, timestamps, orientations, thumbnail ids). Because it is a
     * non-static inner class, an instance can only be created through an existing
     * `ImageUtilInterface`, for example `util.new ImageList()`.
     */
    public class ImageList {
        /**
         * media id
         */
        public long[] ids;
        /**
         * media create time
         */
        public long[] timestamp;
        /**
         * media orientation
         */
        public int[] orientation;

        public long[] thumbids;
    }
    /**
     * Returns whatever `getInterfaceInstance` from `BaseInterface` supplies for this class key.
     * All abstract methods below are reached through that returned object.
     */
    public static ImageUtilInterface getInstance() {
        return getInterfaceInstance(ImageUtilInterface.class);
    }
    public abstract Bitmap xform(Bitmap bmp, int targetWidth, int degree) ;
    public abstract Bitmap getScaleBitmap(Bitmap bm, int width, int height) ;

    public abstract Bitmap bitmap2Gray(Bitmap targetBitmap);

    /**
     * 图片圆形防锯齿
     * @param bitmap
     * @return
     */
    public abstract Bitmap toRoundBitmap(Bitmap bitmap);

    public abstract Bitmap toRoundCorner(Bitmap bitmap, int pixels);
    public abstract void zoomAndSaveImg(File file, int width);

    /**
     * 压缩位图数据
     * @param path
     * @param maxSize 图片占用的最大内存(字节数)
     * @param mode 压缩模式：1：quality压缩,0：缩放
     */
    public abstract void compressBmpFromBmp(String path,long maxSize, int mode);

    public abstract void recycleBitmap(Bitmap bm);

    public abstract Bitmap getBitmapFromBase64(String imgBase64);
    /**
     * 旋转图片，使图片保持正确的方向。
     *
     * @param degree
     *            原始图片的角度
     * @param bitmap
     *            原始图片
     * @return Bitmap 旋转后的图片
     */
    public abstract Bitmap rotaingImageView(int degree, Bitmap bitmap);
    /**
     * 读取图片属性：旋转的角度
     *
     * @param path
     *            图片绝对路径
     * @return degree旋转的角度
     */
    public abstract int readPictureDegree(String path);
    public abstract Bitmap toGrayscale(Bitmap bmpOriginal, int width);
    public abstract byte[] getBitmapByteArray(Bitmap bitmap);
    /**
     * This overload takes raw encoded image bytes. The overload further down takes a `File` plus
     * an `int[]` size instead.
     */
    public abstract void createThumbnail(String filePath, byte[] imgBuffer);
    /**
     * Takes the `BitmapFactory.Options` used for decoding plus a requested width and height, and
     * returns an int sample size. The two `decodeSampled...` methods below take the same requested
     * width and height.
     */
    public abstract int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight);
    public abstract Bitmap decodeSampledBitmapFromByteArray(byte[] data, int offset,
                                                            int length, int reqWidth, int reqHeight);
    public abstract Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
                                                           int reqWidth, int reqHeight);
    public abstract Bitmap createReflectionImageWithOrigin(Bitmap bitmap);
    /**
     * Two `zoomBitmap` overloads: one takes a single target width, the other an explicit width and
     * height. `zoomImage` takes doubles instead of ints.
     */
    public abstract Bitmap zoomBitmap(Bitmap bitmap, int dst_w);
    public abstract Bitmap zoomBitmap(Bitmap bitmap, int w, int h);
    public abstract Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight);
    public abstract int computeSampleSize(BitmapFactory.Options options, int minSideLength,
                                          int maxNumOfPixels);
    /**
     * 生成圆角图片
     *
     * @param bitmap
     * @param pixels
     * @return
     * @throws OutOfMemoryError
     */
    public abstract Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels) throws OutOfMemoryError;
    public abstract void createThumbnail(String path, File bytes, int[] size);
    /**
     * 通过路径以指定尺寸读取图片
     *
     * @param path
     * 本地文件路径
     * @param w
     * 宽度
     * @param h
     * 高度
     * @return 图片
     */
    public abstract Bitmap getPhotoThumb(String path, int w, int h);
    /**
     * 通过路径以限定的最大宽度读取图片
     *
     * @param path
     * @return
     */
    public abstract Bitmap cteateBitmapWithMaxWidth(String path, int MAX_WIDHT,
                                                    boolean isHardwareAccelerate);
    /**
     * 重新设置图片尺寸
     *
     * @param path
     * @param w
     * @param h
     * @return
     */
    public abstract Bitmap reSizeBitmap(String path, int w, int h);

    public abstract Bitmap reSizeBitmapWithRoundedCorner(String path, int w, int h);

    /**
     * 重新设置图片尺寸
     *
     * @param b
     * @param w
     * @param h
     * @return
     */
    public abstract Bitmap reSizeBitmap(Bitmap b, int w, int h);
    public abstract Bitmap reSizeBitmapWithRoundedCorner(Bitmap b, int w, int h);
    /**
     * 获取三维立方体形式的倒影效果
     *
     * @param originalImage
     *            原图片
     * @return
     */
    public abstract Bitmap createReflectedImage(Bitmap originalImage);

    /**
     * Takes an int and returns an int. Its contract comes only from the implementing subclass.
     */
    public abstract int nextPowerOf2(int value);

    public abstract Bitmap getBitmapFromByteArray(byte[] data);
    /**
     * 生成阴影效果的位图
     *
     * @param src
     *            原始位图
     * @param context
     *            上下文，主要获取resources
     * @return
     */
    public abstract Bitmap drawImageDropShadow(Bitmap src, Context context);
    public abstract Bitmap drawableToBitmap(Drawable drawable);

    /**
     * Creates a round image from the source bitmap passed in. The returned
     * bitmap will have a transparent background.
     *
     * @param source
     *            the source bitmap
     * @param diameter
     *            the output diameter
     * @return the round image bitmap
     */
    public abstract Bitmap getCroppedRoundBitmap(Bitmap source, int diameter);

    /**
     * Returns a boolean with no arguments, so the answer cannot depend on a particular image.
     */
    public abstract boolean isSupportWebpVersion();
    /**
     * Both video thumbnail methods return a `String` rather than a `Bitmap`. One looks up by a
     * long video id, the other by a video path, and both need a `Context`.
     */
    public abstract String getVideoThumbnail(Context context, long videoId);

    public abstract String getVideoThumbnailPath(Context context, String videoPath);
    /**
     * Single-argument variant of `toGrayscale`. The earlier overload also takes an int width.
     */
    public abstract Bitmap toGrayscale(Bitmap bmpOriginal);
    /**
     * `IOException` is checked, so every caller must catch it or declare it.
     */
    public abstract Bitmap adjustThePhotoOrientation(File root) throws IOException;
    /**
     * `OutOfMemoryError` is an `Error`, not a checked exception, so this `throws` clause only
     * documents the risk. The compiler does not make callers handle it. This `decodeFile` takes
     * bytes and an int size. The `File` overloads below take a max size or nothing.
     */
    public abstract Bitmap decodeFile(byte[] buff, int reqSize) throws OutOfMemoryError;
    public abstract Bitmap decodeFileIfLargeThenMaxSize(File f, int MAX_HEIGHT);
    public abstract Bitmap decodeFile(final File img, int maxSize);
    public abstract Bitmap decodeFileNoSize(final File imgId);
    public abstract Bitmap decodeFile(final File imgId);
    /**
     * Bitmap counterpart of the path-based `cteateBitmapWithMaxWidth` above, with the same
     * max-width and hardware-acceleration flag.
     */
    public abstract Bitmap cteateBitmapWithMaxWidth(Bitmap b, int MAX_WIDHT,
                                                    boolean isHardwareAccelerate);
    /**
     * Takes a `View` and returns nothing, so any effect is applied to the view itself.
     */
    public abstract void addTouchDrak(final View v);
    @Deprecated
    public abstract String getDataColumn( final Context context, final Uri uri,
                                          final String selection, final String[] selectionArgs);
    /**
     * Three URI classifiers return booleans for a single `Uri`, next to `getPath`, which turns a
     * `Context` plus `Uri` into a `String` path.
     */
    public abstract boolean isExternalStorageDocument( final Uri uri);
    public abstract boolean isDownloadsDocument( final Uri uri);
    public abstract boolean isMediaDocument(final Uri uri);
    public abstract String getPath( final Context context, final Uri uri);
}
