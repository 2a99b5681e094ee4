/*
 * Base for masks: each subclass supplies the GL texture that holds the mask image, and every mask
 * carries a rule in a protected field that MaskViewGroup passes on to MaskRender.
 */
package com.taobao.gpuview.support.mask;

import com.taobao.gpuview.base.gl.texture.GLTexture;

public abstract class AMask {
    protected AMaskRule mAMaskRule;

    public abstract GLTexture getTexture();

    public AMaskRule getAMaskRule() {
        return mAMaskRule;
    }

    public void setAMaskRule(AMaskRule maskRule) {
        mAMaskRule = maskRule;
    };
}
