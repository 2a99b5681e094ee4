// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.core;

public class Constants {

    public static class ImageLoader {
        public static Object FontType;
        public static Object ImageFormat;
        public static Object WatermarkPosition;


        public static class ImageFormat {
        }

        public static class FontType {
        }

        public static class WatermarkPosition {
        }
    }
}
