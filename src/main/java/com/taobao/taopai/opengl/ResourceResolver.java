package com.taobao.taopai.opengl;

import android.content.res.AssetManager;

public class ResourceResolver {
    public ResourceResolver(AssetManager p0) {
    }

    public String getShaderSource(String p0) {
        return null;
    }
}
