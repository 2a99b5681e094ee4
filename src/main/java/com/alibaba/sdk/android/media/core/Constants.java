// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.core;

public class Constants {

    public static class ImageLoader {
        public static Object FontType;
        public static Object ImageFormat;
        public static Object WatermarkPosition;


        public static class ImageFormat {
            public void getFileTypeEnum() {}
        }

        public static class FontType {
            public String getFormat() {
                return null;
            }
        }

        public static class WatermarkPosition {
            public Object getFormat() {
                return null;
            }
        }
    }
}
