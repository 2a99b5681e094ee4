/*
 * Holds the native address of an image generator that is waiting for a header, and sends it one
 * result through FlutterJNI.nativeExtendImageDecoderOnHeaderReady. onException and onHeaderReady
 * each send a result and then set the address to zero, so every later report on the same instance
 * does nothing. The fallback width, height, color type and alpha type given to the constructor are
 * reported on errors and by onHeaderReadyFallback. fallbackIfNeeded runs that fallback either at
 * once or after a delay on the main looper. Static helpers turn Android Bitmap.Config values and
 * named color spaces into native int codes read from FlutterJNI.
 */
package io.flutter.embedding.engine.extend_image_decoder;

import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.os.Handler;
import android.os.Looper;

import io.flutter.embedding.engine.FlutterJNI;

public class ExtendImageDecoderHeaderResponser {
    /**
     * Shared by all instances and bound to the main looper, so delayed fallbacks always run on the
     * main thread.
     */
    private static final Handler kMainHandler = new Handler(Looper.getMainLooper());
    /**
     * A value of zero means a result has already been delivered, and every reporting method checks
     * this before it does anything.
     */
    protected long imageGeneratorAddress;
    /**
     * The fallback values stand in for decoded ones when an error is reported or a fallback runs.
     */
    protected int fallbackWidth;
    protected int fallbackHeight;
    protected int fallbackColorType;
    protected int fallbackAlphaType;

    public ExtendImageDecoderHeaderResponser(
            long imageGeneratorAddress,
            int fallbackWidth, int fallbackHeight, int fallbackColorType, int fallbackAlphaType) {
        this.imageGeneratorAddress = imageGeneratorAddress;
        this.fallbackWidth = fallbackWidth;
        this.fallbackHeight = fallbackHeight;
        this.fallbackColorType = fallbackColorType;
        this.fallbackAlphaType = fallbackAlphaType;
    }


    /**
     * Compares the int with ColorSpace.Named ordinals, so a caller passing
     * Named.DISPLAY_P3.ordinal() gets the Display P3 code. Any value that matches none of the four
     * listed names gets the sRGB code.
     */
    public static int getNativeColorSpaceFromBitmapConfig(int colorSpace) {
        if (colorSpace == ColorSpace.Named.SRGB.ordinal()) {
            return FlutterJNI.nativeGetNativeColorSpaceForSRGB();
        } else if (colorSpace == ColorSpace.Named.DISPLAY_P3.ordinal()) {
            return FlutterJNI.nativeGetNativeColorSpaceForDisplayP3();
        } else if (colorSpace == ColorSpace.Named.BT2020.ordinal()) {
            return FlutterJNI.nativeGetNativeColorSpaceForBt2020();
        } else if (colorSpace == ColorSpace.Named.LINEAR_EXTENDED_SRGB.ordinal()) {
            return FlutterJNI.nativeGetNativeColorSpaceForSCRGB();
        } else {
            return FlutterJNI.nativeGetNativeColorSpaceForSRGB();
        }
    }

    /**
     * A null config, or a config with no case here such as HARDWARE, maps to the ARGB_8888 code
     * through getNativeColorTypeDefault.
     */
    public static int getNativeColorTypeFromBitmapConfig(Bitmap.Config colorType) {
        if (colorType == null) {
            return getNativeColorTypeDefault();
        }
        switch (colorType) {
            case ARGB_8888:
                return FlutterJNI.GetNativeColorTypeForARGB8888();
            case ARGB_4444:
                return FlutterJNI.GetNativeColorTypeForARGB4444();
            case RGB_565:
                return FlutterJNI.GetNativeColorTypeForRGB565();
            case ALPHA_8:
                return FlutterJNI.GetNativeColorTypeForALPHA8();
            case RGBA_1010102:
                return FlutterJNI.GetNativeColorTypeForRGBA1010102();
            case RGBA_F16:
                return FlutterJNI.GetNativeColorTypeForRGBAF16();
            default:
                return getNativeColorTypeDefault();
        }
    }

    /**
     * A delay of zero runs onFallback on the calling thread. Any other delay posts it to the main
     * thread, and onHeaderReadyFallback checks the address again when it runs, so a real header
     * that arrives during the delay is the one that counts.
     */
    public void fallbackIfNeeded(long delayInMilliSeconds) {
        if (!shouldFallback()) {
            return;
        }
        if (delayInMilliSeconds == 0) {
            onFallback();
        } else {
            kMainHandler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            onFallback();
                        }
                    },
                    delayInMilliSeconds);
        }
    }

    public void onException(int errorCode, String errorMessage) {
        // The check outside the lock is a fast path. The second check inside the lock makes sure
        // only one thread calls native and clears the address.
        if (imageGeneratorAddress == 0) return;
        synchronized (this) {
            if (imageGeneratorAddress == 0) return;
            FlutterJNI.nativeExtendImageDecoderOnHeaderReady(
                    imageGeneratorAddress, fallbackWidth, fallbackHeight, fallbackColorType, fallbackAlphaType,
                    FlutterJNI.nativeGetNativeColorSpaceForSRGB(),
                    errorCode, errorMessage
            );
            // Clearing the address after the native call turns any later onException,
            // onHeaderReady or fallback into a no-op.
            imageGeneratorAddress = 0;
        }
    }

    public void onHeaderReady(int width, int height, int colorType, int alphaType, int colorSpace) {
        if (imageGeneratorAddress == 0) return;
        synchronized (this) {
            if (imageGeneratorAddress == 0) return;
            // An error code of 0 and a null message mark a successful header.
            FlutterJNI.nativeExtendImageDecoderOnHeaderReady(
                    imageGeneratorAddress,
                    width, height, colorType, alphaType, colorSpace,
                    0,
                    null
            );
            imageGeneratorAddress = 0;
        }
    }

    /**
     * Goes through onHeaderReady, so the same once-only guard and lock apply.
     */
    public void onHeaderReadyFallback() {
        if (imageGeneratorAddress != 0) {
            onHeaderReady(
                    fallbackWidth, fallbackHeight,
                    fallbackColorType, fallbackAlphaType,
                    FlutterJNI.nativeGetNativeColorSpaceForSRGB()
            );
        }
    }

    public static Bitmap.Config getColorTypeDefault() {
        return Bitmap.Config.ARGB_8888;
    }

    public static int getNativeColorTypeDefault() {
        return FlutterJNI.GetNativeColorTypeForARGB8888();
    }

    /**
     * Subclasses can override this to change what a fallback does, and fallbackIfNeeded calls it.
     */
    public void onFallback() {
        onHeaderReadyFallback();
    }

    public boolean shouldFallback() {
        return imageGeneratorAddress != 0;
    }
}
