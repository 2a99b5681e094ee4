/*
 * Stand-in for the PowerImage Flutter image bridge: keeps the loaders by the image type they
 * serve. No Flutter engine asks for images here.
 */
package com.taobao.power_image.loader;

import java.util.HashMap;
import java.util.Map;

public class PowerImageLoader {
    private static PowerImageLoader sInstance;
    private final Map<String, PowerImageLoaderProtocol> mLoaders = new HashMap<>();

    public static synchronized PowerImageLoader getInstance() {
        if (sInstance == null) {
            sInstance = new PowerImageLoader();
        }
        return sInstance;
    }

    public synchronized void registerImageLoader(PowerImageLoaderProtocol loader, String imageType) {
        mLoaders.put(imageType, loader);
    }
}
