package com.taobao.taopai.stage;

import android.content.Context;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.tixel.android.graphics.TypefaceResolver;

public class LegacyCompositorImpl {
    public LegacyCompositorImpl(Context p0, DefaultCommandQueue p1, TypefaceResolver p2, boolean p3, Object p4, Object p5) {
    }
}
