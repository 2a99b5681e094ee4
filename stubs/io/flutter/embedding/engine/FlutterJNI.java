/*
 * Stand-in for the Flutter engine (io.flutter.embedding.engine): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package io.flutter.embedding.engine;

public class FlutterJNI {
    public static int nativeGetNativeColorSpaceForSRGB() {
        return 0;
    }

    public static int nativeGetNativeColorSpaceForDisplayP3() {
        return 0;
    }

    public static int nativeGetNativeColorSpaceForBt2020() {
        return 0;
    }

    public static int nativeGetNativeColorSpaceForSCRGB() {
        return 0;
    }

    public static int GetNativeColorTypeForARGB8888() {
        return 0;
    }

    public static int GetNativeColorTypeForARGB4444() {
        return 0;
    }

    public static int GetNativeColorTypeForRGB565() {
        return 0;
    }

    public static int GetNativeColorTypeForALPHA8() {
        return 0;
    }

    public static int GetNativeColorTypeForRGBA1010102() {
        return 0;
    }

    public static int GetNativeColorTypeForRGBAF16() {
        return 0;
    }

    public static Object nativeExtendImageDecoderOnHeaderReady(long p0, int p1, int p2, int p3, int p4, int p5, int p6, String p7) {
        return null;
    }
}
