package com.taobao.taopai.opengl;

import android.content.res.AssetManager;

import com.taobao.tixel.android.res.AssetUtil;

import java.nio.charset.StandardCharsets;

/**
 * Reads shader sources and other GL resources from the assets.
 */
public class ResourceResolver {
    private final AssetManager assetManager;

    public ResourceResolver(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    /** The source of the named shader asset, or null when it cannot be read. */
    public String getShaderSource(String name) {
        byte[] bytes = AssetUtil.getByteArray(assetManager, name);
        return null == bytes ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }
}
