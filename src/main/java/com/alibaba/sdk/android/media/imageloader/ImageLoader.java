// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.imageloader;

public class ImageLoader {

    public static class ImageLoaderImpl {
        /**
         * One shared instance, made when the class loads; getInstance always returns it.
         */
        private static final ImageLoaderImpl INSTANCE = new ImageLoaderImpl();
        public String getImageUri(String arg0, ImageOptions arg1) {
            // Answers null for every argument.
            return null;
        }
        public static ImageLoader.ImageLoaderImpl getInstance() {
            return INSTANCE;
        }
        /**
         * Neither overload calls any method of the listener it is given.
         */
        public void loadImage(String arg0, LoaderOptions arg1, LoadingListener arg2) {}
        public void loadImage(String arg0, LoadingListener arg1) {}
    }
}
