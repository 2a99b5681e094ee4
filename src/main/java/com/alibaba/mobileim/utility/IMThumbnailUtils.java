/*
 * Picks a power-of-two inSampleSize for decoding an image. Each entry point first reads only the
 * image bounds, then sampledOptions works out the sample. The returned Options set nothing but
 * inSampleSize, so decoding with them decodes pixels, not just bounds. The thumbnail and type
 * methods return null.
 */
package com.alibaba.mobileim.utility;

public class IMThumbnailUtils {
    /**
     * Options that decode the image at path subsampled (power of two) until it holds at most maxPixels,
     * as long as its shorter side stays at least minSideLength.
     */
    public static android.graphics.BitmapFactory.Options generateBitmapOptionsSmartly(String path, int maxPixels, int minSideLength) {
        android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // A failed bounds decode leaves sizes that are not positive, and sampledOptions answers
        // those with sample 1.
        android.graphics.BitmapFactory.decodeFile(path, bounds);
        return sampledOptions(bounds.outWidth, bounds.outHeight, maxPixels, minSideLength);
    }

    /** As generateBitmapOptionsSmartly(String, int, int), for encoded image bytes. */
    public static android.graphics.BitmapFactory.Options generateBitmapOptionsSmartly(byte[] data, int maxPixels, int minSideLength) {
        android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        if (data != null) {
            android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        }
        return sampledOptions(bounds.outWidth, bounds.outHeight, maxPixels, minSideLength);
    }

    private static android.graphics.BitmapFactory.Options sampledOptions(int width, int height, int maxPixels, int minSideLength) {
        int sample = 1;
        if (width > 0 && height > 0) {
            // Doubles the sample while the image is over maxPixels and halving again would keep
            // the shorter side at least minSideLength. For example, 4000x3000 with 1,000,000 and
            // 500 gives 12M pixels, then 3M, then 1000x750 = 750,000 at sample 4. The long cast
            // keeps the product from overflowing.
            while ((long) (width / sample) * (height / sample) > maxPixels
                    && Math.min(width, height) / (sample * 2) >= minSideLength) {
                sample *= 2;
            }
        }
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inSampleSize = sample;
        return options;
    }
    public static android.graphics.Bitmap getImageThumbnail(java.io.File arg0, int arg1, int arg2, String arg3, boolean arg4) { return null; }
    public static android.graphics.Bitmap getImageThumbnailFromAlbum(android.app.Activity arg0, android.net.Uri arg1, int arg2, int arg3, String arg4, int arg5) { return null; }
    public static String getType(byte[] arg0) { return null; }
}
