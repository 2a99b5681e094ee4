/*
 * Element whose pixels are shaded by a ShaderEffect; setEffect detaches the old effect, attaches
 * the new one and hands its native instance to the native element.
 */
package com.taobao.taopai.stage;

import com.taobao.tixel.logging.Log;

/**
 * Shades pixels
 *
 */
public class ShaderEffectElement extends Element
{
    private static final String TAG = "ShaderEffectElement";

    private ShaderEffect effect;

    private static native long nInitialize();

    private static native void nSetEffect(long ptr, long effect);

    private static native void nSetParameter1f(long ptr, int id, float value);

    @Override
    public long doInitialize()
    {
        return nInitialize();
    }

    /**
     * Set the pixel effect to be used by this graphical element.
     *
     * @param effect an instance of shader effect
     */
    public void setEffect(ShaderEffect effect)
    {
        mutationGuard();

        final ShaderEffect prevEffect = this.effect;
        if (null != prevEffect) {
            // The previous effect is detached before the new one is attached, so a failing new
            // effect leaves the element with no effect.
            prevEffect.onDetach(this);
        }

        this.effect = effect;

        // 0 means no effect, so passing null clears it.
        long newInstance = 0; // nil
        if (null != effect) {
            try {
                effect.onAttach(this);
                newInstance = effect.newInstance(this);
            } catch (Throwable throwable) {
                // On failure the native side is reset to no effect and the error is rethrown, so
                // the Java and native state agree.
                this.effect = null;
                nSetEffect(nPtr, 0);
                throw throwable;
            }
        }
        nSetEffect(nPtr, newInstance);
    }

    public void onShaderEffectChanged(ShaderEffect prevEffect)
    {
    }

    public void setParameter1f(int id, float value)
    {
        mutationGuard();

        nSetParameter1f(nPtr, id, value);
    }

    public ShaderEffect getEffect()
    {
        return effect;
    }
}
