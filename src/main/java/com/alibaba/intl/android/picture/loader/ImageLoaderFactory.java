package com.alibaba.intl.android.picture.loader;

import android.app.Application;

import com.alibaba.intl.android.picture.ImageLoaderRuntime;
import com.alibaba.intl.android.picture.loader.impl.GlideImageLoader;
import com.alibaba.intl.android.picture.loader.impl.PhenixImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;

/**
 * Gives the image loader of the engine in use (ImageLoaderRuntime decides which).
 */
public class ImageLoaderFactory {

    /**
     * Called once the runtime holds the application and the configure: builds the loader of the
     * engine in use, so the first image doesn't wait for it. The engines log through the runtime's
     * debug setting.
     */
    public static void init(Application application, boolean debug) {
        getInstance();
    }

    public static IImageLoader<BasicImageLoaderParams> getInstance() {
        return getInstance(ImageLoaderRuntime.getImageLoaderType());
    }

    public static IImageLoader<BasicImageLoaderParams> getInstance(ImageLoaderType type) {
        if (type == ImageLoaderType.Phenix) {
            return PhenixImageLoader.getInstance();
        }
        return GlideImageLoader.getInstance();
    }
}
