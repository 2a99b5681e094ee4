package com.taobao.taopai.stage;

import android.content.Context;
import com.taobao.taopai.opengl.DefaultCommandQueue;

public class BasicCompositorImpl {
    public BasicCompositorImpl(Context p0, DefaultCommandQueue p1, boolean p2) {
    }
}
