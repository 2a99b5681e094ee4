/*
 * Decodes image bytes with Android's own decoders and reports the result to a responser. The async
 * path queues a task on a shared thread pool. On API 28 and above that task uses ImageDecoder with
 * a software allocator, and below API 28 it runs decodeImageSync on the pool thread.
 * decodeImageSync uses BitmapFactory to read either a file path or the buffer, and honours
 * justDecodeBounds. Both paths work out width, height, color type and color space, turn a width or
 * height of zero or less into an error code, and then report either a header or bitmap, or an
 * exception.
 */
package io.flutter.embedding.engine.extend_image_decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.os.Build;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.e;

import io.flutter.Log;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExtendImageDecoderPlatform extends ExtendImageDecoder {
    private static final String TAG = "ExtendImageDecoderPlatform";

    /**
     * The core size is 0, so queued tasks are mostly served by one worker from the 100-slot queue.
     * Extra threads, up to 8, start only when the queue is full, and idle threads stop after 5
     * seconds. When both the pool and the queue are full, execute throws, and that is reported as
     * -107.
     */
    static final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
            0, 8,
            5, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(100)
    );

    @Override
    public boolean supportSync() {
        return true;
    }

    @Override
    public boolean supportAsync() {
        return true;
    }

    @Override
    public boolean preferSync() {
        return false;
    }

    @Override
    public boolean preferAsync() {
        return true;
    }

    @Override
    public boolean preferIgnoreException() {
        return true;
    }

    @Override
    public boolean isFallbackDecoder() {
        return true;
    }

    @Override
    public void decodeImageAsync(
            @NonNull ByteBuffer buffer,
            String sourceUrl,
            int requestFrameIndex,
            int requestSampleSize,
            int requestWidth,
            int requestHeight,
            int requestcolorTypeAlpha,
            int requestcolorTypeOpaque,
            int requestcolorSpace,
            @NonNull FlutterEngine.ExtendImageDecoderResponser responser,
            boolean justDecodeBounds) {
        try {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // ImageDecoder exists from API 28. Older devices decode synchronously on this
                    // pool thread instead.
                    if (Build.VERSION.SDK_INT >= 28) {
                        ImageDecoder.Source source = ImageDecoder.createSource(buffer);
                        try {
                            String msg = "";
                            int width = -1, height = -1;
                            int colorType = ExtendImageDecoderHeaderResponser.getNativeColorTypeDefault();
                            int colorSpace = FlutterJNI.nativeGetNativeColorSpaceForSRGB();
                            // The header listener sets a target color space only for wide-gamut
                            // sources. ALLOCATOR_SOFTWARE makes the result a software bitmap
                            // rather than a HARDWARE one.
                            Bitmap bitmap = ImageDecoder.decodeBitmap(source, (decoder, info, src) -> {
                                ColorSpace cs = info.getColorSpace();
                                if (cs != null && cs.isWideGamut()) {
                                    decoder.setTargetColorSpace(WCGTranslateColorSpace(requestcolorSpace));
                                }
                                decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
                                decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_DEFAULT);
                            });
                            if (bitmap != null) {
                                width = bitmap.getWidth();
                                height = bitmap.getHeight();
                                colorType = ExtendImageDecoderHeaderResponser.getNativeColorTypeFromBitmapConfig(
                                        bitmap.getConfig()
                                );
                                colorSpace = ExtendImageDecoderHeaderResponser.getNativeColorSpaceFromBitmapConfig(
                                        bitmap.getColorSpace().getId()
                                );
                            }
                            int errorCode = 0;
                            // Width is checked first, so an image with both sides bad reports only
                            // the width. For example, width 0 gives -104 with "width is error:0",
                            // and a null bitmap leaves width at -1.
                            if (width <= 0) {
                                errorCode = -104;
                                msg = "width is error:" + width;
                            } else if (height <= 0) {
                                errorCode = -105;
                                msg = "height is error:" + height;
                            }

                            // This path always decodes the full bitmap. In bounds mode the bitmap
                            // is handed over, with a final flag of true, before the header or the
                            // exception.
                            if (justDecodeBounds) {
                                if (bitmap != null)
                                    responser.onBitmapReady(bitmap, true, true);
                                if (errorCode != 0) {
                                    responser.onException(errorCode, msg);
                                } else {
                                    responser.onHeaderReady(width, height, colorType, 0, colorSpace);
                                }
                            } else {
                                if (errorCode != 0) {
                                    responser.onException(errorCode, msg);
                                } else {
                                    responser.onBitmapReady(bitmap, true, false);
                                }
                            }
                        } catch (Throwable e) {
                            // A decode failure reports -106 with the exception text and then asks
                            // the responser for an immediate fallback.
                            Log.e(TAG, "Failed to decode image", e);
                            String message = e.toString();
                            responser.onException(-106, message);
                            responser.fallbackIfNeeded(0);
                        }
                    } else {
                        ExtendImageDecoderPlatform.this.decodeImageSync(
                                buffer, sourceUrl, requestFrameIndex, requestSampleSize, requestWidth, requestHeight, requestcolorTypeAlpha, requestcolorTypeOpaque, requestcolorSpace, responser, justDecodeBounds
                        );
                    }
                }
            };
            threadPoolExecutor.execute(task);
        } catch (Throwable e) {
            // Reached when building or queueing the task throws, for example when the pool rejects
            // it. This reports -107 and then falls back.
            Log.e(TAG, "Failed to decode image", e);
            responser.onException(-107, e.toString());
            responser.fallbackIfNeeded(0);
        }
    }

    @Override
    public void decodeImageSync(
            @NonNull ByteBuffer buffer, String sourceUrl, int requestFrameIndex, int requestSampleSize, int requestWidth, int requestHeight, int requestcolorTypeAlpha, int requestcolorTypeOpaque, int requestcolorSpace, @NonNull FlutterEngine.ExtendImageDecoderResponser responser, boolean justDecodeBounds) {
        // These defaults hold when decoding fails: width and height -1, the ARGB_8888 code and
        // sRGB.
        Bitmap bitmap = null;
        int width = -1, height = -1;
        int colorType = ExtendImageDecoderHeaderResponser.getNativeColorTypeDefault();
        int colorSpace = FlutterJNI.nativeGetNativeColorSpaceForSRGB();
        String message = null;
        int errorCode = 0;
        try {
            BitmapFactory.Options bitmapFactoryOpts = new BitmapFactory.Options();
            // Set WCG Info
            if (requestcolorSpace != FlutterJNI.nativeGetNativeColorSpaceForSRGB()) {
                e.a(
                        bitmapFactoryOpts,
                        WCGTranslateColorSpace(requestcolorSpace)
                );
                bitmapFactoryOpts.inPreferredConfig = WCGTranslateColorType(requestcolorTypeAlpha);
            }
            // In bounds mode BitmapFactory returns null and fills only the out fields, which the
            // else branch below reads.
            bitmapFactoryOpts.inJustDecodeBounds = justDecodeBounds;
            Bitmap decoded;
            // A non-empty sourceUrl is decoded as a file path and the buffer is not read.
            // Otherwise the buffer is decoded as a stream.
            if (sourceUrl != null && !sourceUrl.isEmpty())
                decoded = BitmapFactory.decodeFile(sourceUrl, bitmapFactoryOpts);
            else
                decoded = BitmapFactory.decodeStream(new FlutterEngine.ByteBufferBackedInputStream(buffer), null, bitmapFactoryOpts);
            if (decoded != null) {
                width = decoded.getWidth();
                height = decoded.getHeight();
                colorType = ExtendImageDecoderHeaderResponser.getNativeColorTypeFromBitmapConfig(
                        decoded.getConfig()
                );
            } else {
                // BitmapFactory sets outWidth to -1 when decoding fails, which leads to -101.
                // outConfig exists only from API 26, so older devices keep the ARGB_8888 code.
                width = bitmapFactoryOpts.outWidth;
                height = bitmapFactoryOpts.outHeight;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // api 26
                    colorType = ExtendImageDecoderHeaderResponser.getNativeColorTypeFromBitmapConfig(
                            bitmapFactoryOpts.outConfig
                    );
                }
            }
            if (width <= 0) {
                errorCode = -101;
                message = "width is error:" + width;
            } else if (height <= 0) {
                errorCode = -102;
                message = "height is error:" + height;
            }
            bitmap = decoded;
        } catch (Throwable e) {
            Log.e(TAG, "Failed to decode image", e);
            // Any exception becomes -103 and replaces any dimension error set earlier.
            errorCode = -103;
            message = e.toString();
        }
        // The color space is read only from a real bitmap, so bounds-only decodes report sRGB.
        if (bitmap != null) {
            colorSpace = ExtendImageDecoderHeaderResponser.getNativeColorSpaceFromBitmapConfig(
                    bitmap.getColorSpace().getId()
            );
        }
        // Uses the same order as the async path: in bounds mode the bitmap comes first, then the
        // header or the exception.
        if (justDecodeBounds) {
            if (bitmap != null)
                responser.onBitmapReady(bitmap, true, true);
            if (errorCode != 0) {
                responser.onException(errorCode, message);
            } else {
                responser.onHeaderReady(width, height, colorType, 0, colorSpace);
            }
        } else {
            if (errorCode != 0) {
                responser.onException(errorCode, message);
            } else {
                responser.onBitmapReady(bitmap, true, false);
            }
        }
    }
}
