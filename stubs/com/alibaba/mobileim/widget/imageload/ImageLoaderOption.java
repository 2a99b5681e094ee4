// Stand-in for the OpenIM (mobileim) SDK: ImageLoaderOption, written from what the program's callers use:
// how a loaded picture is handled (cache and shape) and the bitmap shown until it is there.
package com.alibaba.mobileim.widget.imageload;

public class ImageLoaderOption {
    private final ImageHandler imageHandler;
    private final android.graphics.Bitmap defaultBitmap;

    private ImageLoaderOption(Builder builder) {
        this.imageHandler = builder.imageHandler;
        this.defaultBitmap = builder.defaultBitmap;
    }

    public ImageHandler getImageHandler() { return imageHandler; }

    public android.graphics.Bitmap getDefaultBitmap() { return defaultBitmap; }

    public static class Builder {
        private ImageHandler imageHandler;
        private android.graphics.Bitmap defaultBitmap;

        public Builder setImageHandler(ImageHandler handler) {
            this.imageHandler = handler;
            return this;
        }

        public Builder setDefaultBitmap(android.graphics.Bitmap bitmap) {
            this.defaultBitmap = bitmap;
            return this;
        }

        public ImageLoaderOption build() {
            return new ImageLoaderOption(this);
        }
    }
}
