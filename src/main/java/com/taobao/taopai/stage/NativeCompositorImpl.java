/*
 * Builds a compositor for the native scene path by handing context, command queue, typeface
 * resolver and export flag to BasicCompositorImpl; it sets no statistics callback or tracker.
 */
package com.taobao.taopai.stage;

import android.content.Context;

import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.tixel.android.graphics.TypefaceResolver;

/**
 * The compositor of the native scene path.
 */
public class NativeCompositorImpl extends BasicCompositorImpl {
    public NativeCompositorImpl(Context context, DefaultCommandQueue commandQueue,
                                TypefaceResolver typefaceResolver, boolean export) {
        super(context, commandQueue, typefaceResolver, export);
    }
}
