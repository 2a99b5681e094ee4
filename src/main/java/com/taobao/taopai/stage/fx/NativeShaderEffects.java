package com.taobao.taopai.stage.fx;

import android.graphics.Bitmap;

/** The native makers of the stage's shader effects (the engine's JNI library). */
final class NativeShaderEffects {
    private NativeShaderEffects() {
    }

    static native long nCreateBeautifierShaper(
            Bitmap lutImage,
            byte[] shaderExternalCopy,
            byte[] shaderMeanBlur,
            byte[] shaderMeanBlurVariance,
            byte[] shaderBlendSharpenLighten);
}
