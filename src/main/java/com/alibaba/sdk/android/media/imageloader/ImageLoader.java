// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.imageloader;

public class ImageLoader {

    public static class ImageLoaderImpl {
        public void getImageUri(String arg0, ImageOptions arg1) {}
        public static void getInstance() {}
        public void loadImage(String arg0, LoaderOptions arg1, LoadingListener arg2) {}
        public void loadImage(String arg0, LoadingListener arg1) {}
    }
}
