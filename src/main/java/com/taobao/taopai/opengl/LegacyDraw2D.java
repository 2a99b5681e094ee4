package com.taobao.taopai.opengl;

import android.content.res.AssetManager;

import com.taobao.tixel.graphics.opengl.Draw2D;

/**
 * The 2D drawer of the legacy path, with its shaders read from the assets.
 */
public class LegacyDraw2D extends Draw2D {
    private final ResourceResolver resolver;

    public LegacyDraw2D(AssetManager assetManager) {
        this.resolver = new ResourceResolver(assetManager);
    }

    public ResourceResolver getResourceResolver() {
        return resolver;
    }
}
