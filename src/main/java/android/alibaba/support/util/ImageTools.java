/*
 * Bitmap and picture-file helpers. They scale a bitmap or a file to a pixel, size or byte limit,
 * read EXIF rotation, draw effects (shadow, circle crop, reflection, grey), compute decode sample
 * sizes, darken a view on touch and resolve a Uri to a file path. The two file rewriters decode
 * with BitmapFactory, re-encode as JPEG and write back over the file. The bitmap helpers build new
 * bitmaps and never recycle the source. Some return the source itself when no change is needed.
 */
package android.alibaba.support.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image file helpers.
 */
public class ImageTools {

    /**
     * Shrinks the picture in the file, in place, so that it has at most maxPixels pixels, and
     * stores it as JPEG of the given quality, upright. A picture within the limit is left as it
     * is; false when the file can't be read or written.
     */
    public static boolean zoomAndSaveImg(File file, long maxPixels, int quality) {
        // A missing file or a non-positive limit is a failure, not a no-op.
        if (file == null || !file.isFile() || maxPixels <= 0) {
            return false;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first decode reads only the size, with no pixels. An unreadable picture leaves the
        // width or height non-positive, which the next check turns into false.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return false;
        }
        // The long product avoids int overflow for large pictures; 50000 by 50000 is already past
        // the int range.
        long pixels = (long) bounds.outWidth * bounds.outHeight;
        // Within the limit, the method returns true without rewriting, so the file keeps its
        // format, its quality and its EXIF rotation unapplied.
        if (pixels <= maxPixels) {
            return true;
        }
        // Decode at the largest power-of-two reduction that stays above the limit, then scale
        // exactly.
        int sample = 1;
        // Doubles the sample while the next larger sample would still leave more than maxPixels.
        // For example, 4000×3000 (12,000,000 pixels) with limit 1,000,000: at sample 1,
        // 12,000,000/4 = 3,000,000 is over the limit, so the sample becomes 2. At sample 2,
        // 12,000,000/16 = 750,000 is not over, so the loop stops. The decode then gives 2000×1500.
        while (pixels / ((long) sample * sample * 4) > maxPixels) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (decoded == null) {
            return false;
        }
        // The factor per side is the square root of the pixel ratio. In the example,
        // sqrt(1,000,000/3,000,000) ≈ 0.577 gives about 1155×866. At 1 or above, the matrix adds
        // no scaling.
        float scale = (float) Math.sqrt((double) maxPixels / ((long) decoded.getWidth() * decoded.getHeight()));
        Matrix matrix = new Matrix();
        if (scale < 1f) {
            matrix.postScale(scale, scale);
        }
        // The EXIF turn is put into the pixels because the JPEG written back is built from the
        // bitmap alone.
        int rotation = readRotation(file);
        if (rotation != 0) {
            matrix.postRotate(rotation);
        }
        // Filtering smooths the scaling. createBitmap may hand back decoded itself when the matrix
        // changes nothing, which the recycling below checks for.
        Bitmap result = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        FileOutputStream out = null;
        try {
            // Opened without append, so the original bytes are replaced by the new JPEG.
            out = new FileOutputStream(file, false);
            return result.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            // Recycles result only when it is a separate bitmap, then decoded, so the same object
            // is never recycled twice.
            if (result != decoded) {
                result.recycle();
            }
            decoded.recycle();
        }
    }

    /**
     * Maps the EXIF orientation to a clockwise turn in degrees. Mirrored orientations, missing
     * tags and unreadable files give 0.
     */
    private static int readRotation(File file) {
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** {@link #zoomAndSaveImg(File, long, int)} at JPEG quality 90. */
    public static boolean zoomAndSaveImg(File file, int maxPixels) {
        return zoomAndSaveImg(file, (long) maxPixels, 90);
    }

    /** The bitmap scaled down to fit maxWidth by maxHeight, keeping its proportions. */
    public static Bitmap zoomBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null || maxWidth <= 0 || maxHeight <= 0) {
            return bitmap;
        }
        // The smaller of the two ratios makes both sides fit. For example, 800×600 into 400×400
        // gives min(0.5, 0.667) = 0.5, so the result is 400×300.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        // Never enlarges: a bitmap already within the box comes back as the same object.
        if (scale >= 1f) {
            return bitmap;
        }
        return zoomImage(bitmap, bitmap.getWidth() * scale, bitmap.getHeight() * scale);
    }

    /** The bitmap scaled to the given width, keeping its proportions. */
    public static Bitmap zoomBitmap(Bitmap bitmap, int dstWidth) {
        if (bitmap == null || dstWidth <= 0) {
            return bitmap;
        }
        // Unlike the box overload, this one also enlarges. For example, 200×100 to width 300 gives
        // scale 1.5 and height 150.
        float scale = (float) dstWidth / bitmap.getWidth();
        return zoomImage(bitmap, dstWidth, bitmap.getHeight() * scale);
    }

    /** The bitmap scaled to exactly the given size. */
    public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
        if (bitmap == null || newWidth <= 0 || newHeight <= 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // Width and height scale independently, so proportions change unless the caller keeps
        // them.
        matrix.postScale((float) newWidth / bitmap.getWidth(), (float) newHeight / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The bitmap on a larger transparent one, with a soft grey shadow below and right of it. */
    public static Bitmap drawImageDropShadow(Bitmap src, Context context) {
        if (src == null) {
            return null;
        }
        float density = context != null ? context.getResources().getDisplayMetrics().density : 1f;
        // The radius is 4 dp in pixels and at least 1. Without a context, density 1 gives 4.
        int radius = Math.max(1, (int) (4 * density));
        // The canvas grows by the radius on every side so the blur has room.
        Bitmap result = Bitmap.createBitmap(src.getWidth() + radius * 2, src.getHeight() + radius * 2,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint blur = new Paint(Paint.ANTI_ALIAS_FLAG);
        blur.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        int[] offset = new int[2];
        // extractAlpha with the blur paint returns the blurred alpha mask and fills offset with
        // where to place it relative to the source.
        Bitmap alpha = src.extractAlpha(blur, offset);
        Paint shadow = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadow.setColor(0x80000000);
        // The shadow goes half a radius right and down from the mask's own position. The source is
        // then drawn on top, inset by the radius.
        canvas.drawBitmap(alpha, radius + offset[0] + radius / 2f, radius + offset[1] + radius / 2f, shadow);
        canvas.drawBitmap(src, radius, radius, null);
        alpha.recycle();
        return result;
    }

    /** The largest centred circle of the bitmap, smoothed, on a transparent square. */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return getCroppedRoundBitmap(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()));
    }

    /** A round image of the given diameter cut from the centre of the source, transparent outside. */
    public static Bitmap getCroppedRoundBitmap(Bitmap source, int diameter) {
        if (source == null || diameter <= 0) {
            return null;
        }
        // Centre square of the shorter side. For example, 300×200 gives side 200, cut from x 50.
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2,
                side, side);
        // Scaled only when the square's side differs from the wanted diameter.
        Bitmap scaled = side == diameter ? square : Bitmap.createScaledBitmap(square, diameter, diameter, true);
        Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        canvas.drawARGB(0, 0, 0, 0);
        // The circle is drawn first as a mask. SRC_IN then keeps the bitmap's pixels only where
        // the circle is, so the outside stays transparent and the anti-aliased edge stays smooth.
        canvas.drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(scaled, 0, 0, paint);
        // Intermediate bitmaps are recycled unless they are the caller's source, which
        // createBitmap can return when the square is the whole image.
        if (scaled != square && scaled != source) {
            scaled.recycle();
        }
        if (square != source) {
            square.recycle();
        }
        return output;
    }

    /** The bitmap with its fading mirror image below it, as if standing on glass. */
    public static Bitmap createReflectedImage(Bitmap originalImage) {
        if (originalImage == null) {
            return null;
        }
        final int gap = 4;
        int width = originalImage.getWidth();
        int height = originalImage.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);
        // Takes the lower half of the image, flipped vertically, as the reflection.
        Bitmap reflection = Bitmap.createBitmap(originalImage, 0, height / 2, width, height / 2, matrix, false);
        // The result height is the image height, plus half of it, plus a 4-pixel gap. For example,
        // an image 200 high gives 304.
        Bitmap result = Bitmap.createBitmap(width, height + height / 2 + gap, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(originalImage, 0, 0, null);
        canvas.drawBitmap(reflection, 0, height + gap, null);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, height, 0, result.getHeight(), 0x70ffffff, 0x00ffffff,
                Shader.TileMode.CLAMP));
        // DST_IN with the gradient scales the alpha of what is already drawn from the image's
        // bottom edge down. The gap and the reflection fade from partly opaque to transparent at
        // the bottom.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, height, width, result.getHeight(), paint);
        reflection.recycle();
        return result;
    }

    /** A grey copy of the bitmap. */
    public static Bitmap bitmap2Gray(Bitmap bmSrc) {
        if (bmSrc == null) {
            return null;
        }
        Bitmap gray = Bitmap.createBitmap(bmSrc.getWidth(), bmSrc.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(gray);
        Paint paint = new Paint();
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns the colour matrix into a pure brightness mapping; alpha is kept.
        matrix.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(bmSrc, 0, 0, paint);
        return gray;
    }

    /**
     * Rewrites the picture file at filePath as JPEG of at most maxSize bytes: with mode 0 by
     * scaling it down, with any other mode by lowering the JPEG quality (then scaling, when the
     * lowest quality is still too large).
     */
    public static void compressBmpFromBmp(String filePath, long maxSize, int mode) {
        if (filePath == null || maxSize <= 0) {
            return;
        }
        File file = new File(filePath);
        // Files already within maxSize are left untouched, even when they are not JPEG.
        if (!file.isFile() || file.length() <= maxSize) {
            return;
        }
        // Decodes at full size, so the whole picture must fit in memory.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        // The first encode is at quality 100. Mode 0 therefore only scales, always at full
        // quality.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        if (mode != 0) {
            // Steps the quality through 90, 80 … down to 10 and stops at the first that fits. The
            // quality reached is kept for the scaling pass below.
            while (out.size() > maxSize && quality > 10) {
                quality -= 10;
                out.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
        }
        // Each pass shrinks both sides to three quarters (about 56% of the pixels) and re-encodes
        // at the current quality, until the bytes fit or a side reaches 1. For example, 1000×800
        // becomes 750×600, then 562×450.
        while (out.size() > maxSize && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
            Bitmap smaller = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * 3 / 4),
                    Math.max(1, bitmap.getHeight() * 3 / 4), true);
            if (smaller != bitmap) {
                bitmap.recycle();
            }
            bitmap = smaller;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The encoded bytes are held in memory, so the bitmap can be freed before writing. The
        // result is written even if a 1-pixel side ended the loop above maxSize.
        bitmap.recycle();
        File tmp = null;
        FileOutputStream fileOut = null;
        boolean written = false;
        try {
            // Writes a temporary file in the same folder and renames it over the original, so the
            // original is replaced only by a complete file.
            tmp = File.createTempFile("cmp", ".tmp", file.getAbsoluteFile().getParentFile());
            fileOut = new FileOutputStream(tmp, false);
            out.writeTo(fileOut);
            fileOut.close();
            fileOut = null;
            written = tmp.renameTo(file);
        } catch (IOException ignored) {
        } finally {
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException ignored) {
                }
            }
            // If the write or the rename fails, the temporary file is removed and the original
            // stays as it was.
            if (!written && tmp != null) {
                tmp.delete();
            }
        }
    }

    /** The bitmap turned by the given degrees. */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        // Multiples of 360, negative ones included, return the same object. Other angles give a
        // new bitmap sized to hold the turned image; 90 degrees swaps width and height.
        if (bitmap == null || angle % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The inSampleSize (a power of two from 8 on, rounded up to a multiple of 8) that keeps the
     * shorter side near minSideLength and the pixel count under maxNumOfPixels; -1 means no limit.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        // Up to 8, the size rounds up to a power of two: 3 gives 4 and 5 gives 8. Above 8 it
        // rounds up to a multiple of 8: 9 gives 16 and 17 gives 24. Values of 1 or less give 1.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // The lower bound is the smallest sample that brings the pixel count to the limit or
        // under. For example, 4000×3000 with a limit of 1,000,000 gives ceil(sqrt(12)) = 4.
        int lowerBound = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // The upper bound is the largest sample that keeps both scaled sides at least
        // minSideLength. For example, 4000×3000 with 500 gives min(8, 6) = 6. With no side limit
        // it is 128.
        int upperBound = minSideLength == -1 ? 128
                : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        // When the two limits conflict, the pixel limit wins. When both are given and agree, the
        // side limit's sample is used.
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        if (maxNumOfPixels == -1 && minSideLength == -1) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /** The rotation, in degrees, that the EXIF data of the picture at path asks for. */
    public static int readPictureDegree(String path) {
        return path == null ? 0 : readRotation(new File(path));
    }

    /** Darkens the view while it is pressed. */
    public static void addTouchDrak(View view) {
        if (view == null) {
            return;
        }
        // Replaces any touch listener already set on the view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.6f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                    default:
                        break;
                }
                // Returns false so the event still reaches the view's own handling, and clicks
                // keep working.
                return false;
            }
        });
    }

    /** The file path behind a content or file Uri; null when none can be found. */
    public static String getPath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        // Storage-framework document Uris are resolved by their authority; unknown authorities
        // give null.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if (isExternalStorageDocument(uri)) {
                // External storage ids have the form volume:relative path. Only the primary volume
                // maps to a path, so primary:DCIM/a.jpg becomes the external storage directory
                // plus /DCIM/a.jpg.
                String[] split = docId.split(":");
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                // Ids that start with raw: already carry the file path after the prefix.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    // Other download ids must be numeric and are looked up as a row of the public
                    // downloads table. A non-numeric id gives null.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if (isMediaDocument(uri)) {
                // Media ids have the form type:row id. The type picks the image, video or audio
                // table, and the id is bound as a query argument.
                String[] split = docId.split(":");
                if (split.length < 2) {
                    return null;
                }
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        // Plain content Uris are queried directly for their _data column.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return uri != null && "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return uri != null && "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return uri != null && "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /** The _data column of the first row the query gives; null when there is none. */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Asks only for _data. The column may be absent or null when the provider exposes no
            // file path.
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_data");
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException e) {
            return null;
        } finally {
            // The cursor is closed on every path, including the return from inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
