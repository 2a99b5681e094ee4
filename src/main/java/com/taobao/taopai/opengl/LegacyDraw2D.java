package com.taobao.taopai.opengl;

import android.content.res.AssetManager;

public class LegacyDraw2D {
    public LegacyDraw2D(AssetManager p0) {
    }
}
