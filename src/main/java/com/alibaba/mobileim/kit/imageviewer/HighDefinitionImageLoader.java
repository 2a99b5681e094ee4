package com.alibaba.mobileim.kit.imageviewer;

public class HighDefinitionImageLoader {
    public android.graphics.Bitmap bind(Object callback, int arg1, String arg2, int arg3, String arg4) { return null; }
    public static com.alibaba.mobileim.kit.imageviewer.HighDefinitionImageLoader getInstance() { return HighDefinitionImageLoaderHolder.INSTANCE; }
    public void recycle() {}

    private static final class HighDefinitionImageLoaderHolder {
        static final HighDefinitionImageLoader INSTANCE = new HighDefinitionImageLoader();
    }
}
