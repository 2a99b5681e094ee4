// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.core;

import java.util.Locale;

public class Constants {

    public static class ImageLoader {

        /** The file type an image is asked for in; its format is the file extension. */
        public enum FileType {
            WEBP;

            public String getFormat() {
                return name().toLowerCase(Locale.US);
            }
        }

        public enum ImageFormat {
            WEBP(FileType.WEBP);

            private final FileType fileType;

            ImageFormat(FileType fileType) {
                this.fileType = fileType;
            }

            public FileType getFileTypeEnum() {
                return fileType;
            }
        }

        /** The font of a text watermark; its format is the font's name. */
        public enum FontType {
            ZHENHEI;

            public String getFormat() {
                return name().toLowerCase(Locale.US);
            }
        }

        /** Where a watermark is placed. */
        public enum WatermarkPosition {
            RIGHT_BOTTOM;

            public String getFormat() {
                return name().toLowerCase(Locale.US);
            }
        }
    }
}
