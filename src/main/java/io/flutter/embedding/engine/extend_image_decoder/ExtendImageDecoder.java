/*
 * Describes an image decoder the engine can call, made of six capability flags, two abstract
 * decode entry points taking the same request arguments, and two helpers that map engine colour
 * ids to Android values. The flags let a subclass say whether it handles synchronous or
 * asynchronous decoding and which it prefers. Both decode methods return nothing, so their outcome
 * can only go back through the responser argument.
 */
package io.flutter.embedding.engine.extend_image_decoder;

import android.graphics.Bitmap;
import android.graphics.ColorSpace;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;

import java.nio.ByteBuffer;

/**
 * A decoder that the engine may hand images to: what it supports and prefers, the two decode
 * calls, and the translation of the engine's colour space and colour type ids to Android's (the
 * reverse of ExtendImageDecoderHeaderResponser's).
 */
public abstract class ExtendImageDecoder {
    /**
     * Returns false unless overridden, and the five flags below share this default, so a plain
     * subclass claims no capability at all.
     */
    public boolean supportSync() {
        return false;
    }

    public boolean supportAsync() {
        return false;
    }

    public boolean preferSync() {
        return false;
    }

    public boolean preferAsync() {
        return false;
    }

    public boolean preferIgnoreException() {
        return false;
    }

    public boolean isFallbackDecoder() {
        return false;
    }

    /**
     * Both decode methods take the same arguments, and the requested colour space and colour type
     * ids can be turned into Android values with the two helpers below.
     */
    public abstract void decodeImageAsync(@NonNull ByteBuffer buffer, String sourceUrl, int requestFrameIndex,
            int requestSampleSize, int requestWidth, int requestHeight, int requestcolorTypeAlpha,
            int requestcolorTypeOpaque, int requestcolorSpace,
            @NonNull FlutterEngine.ExtendImageDecoderResponser responser, boolean justDecodeBounds);

    public abstract void decodeImageSync(@NonNull ByteBuffer buffer, String sourceUrl, int requestFrameIndex,
            int requestSampleSize, int requestWidth, int requestHeight, int requestcolorTypeAlpha,
            int requestcolorTypeOpaque, int requestcolorSpace,
            @NonNull FlutterEngine.ExtendImageDecoderResponser responser, boolean justDecodeBounds);

    /** The Android colour space of the engine's id; sRGB for any other. */
    public ColorSpace WCGTranslateColorSpace(int nativeColorSpace) {
        // Each engine id is fetched from FlutterJNI on every call and compared in order, and the
        // first match wins; an id equal to the Display P3 one, for example, gets DISPLAY_P3.
        if (nativeColorSpace == FlutterJNI.nativeGetNativeColorSpaceForSRGB()) {
            return ColorSpace.get(ColorSpace.Named.SRGB);
        } else if (nativeColorSpace == FlutterJNI.nativeGetNativeColorSpaceForDisplayP3()) {
            return ColorSpace.get(ColorSpace.Named.DISPLAY_P3);
        } else if (nativeColorSpace == FlutterJNI.nativeGetNativeColorSpaceForBt2020()) {
            return ColorSpace.get(ColorSpace.Named.BT2020);
        } else if (nativeColorSpace == FlutterJNI.nativeGetNativeColorSpaceForSCRGB()) {
            return ColorSpace.get(ColorSpace.Named.LINEAR_EXTENDED_SRGB);
        }
        // The method never returns null, so callers can use the result directly.
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }

    /** The bitmap config of the engine's colour type id; ARGB_8888 for any other. */
    public Bitmap.Config WCGTranslateColorType(int nativeColorType) {
        // The comparisons run top to bottom, so if two FlutterJNI getters answered the same id,
        // the earlier config would be chosen.
        if (nativeColorType == FlutterJNI.GetNativeColorTypeForARGB8888()) {
            return Bitmap.Config.ARGB_8888;
        } else if (nativeColorType == FlutterJNI.GetNativeColorTypeForARGB4444()) {
            return Bitmap.Config.ARGB_4444;
        } else if (nativeColorType == FlutterJNI.GetNativeColorTypeForRGB565()) {
            return Bitmap.Config.RGB_565;
        } else if (nativeColorType == FlutterJNI.GetNativeColorTypeForALPHA8()) {
            return Bitmap.Config.ALPHA_8;
        } else if (nativeColorType == FlutterJNI.GetNativeColorTypeForRGBA1010102()) {
            // RGBA_1010102 exists only from Android API 33, and RGBA_F16 from API 26.
            return Bitmap.Config.RGBA_1010102;
        } else if (nativeColorType == FlutterJNI.GetNativeColorTypeForRGBAF16()) {
            return Bitmap.Config.RGBA_F16;
        }
        // An unmatched id, such as one with no Android counterpart, ends here.
        return Bitmap.Config.ARGB_8888;
    }
}
