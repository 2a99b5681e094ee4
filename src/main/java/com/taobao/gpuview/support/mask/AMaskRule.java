package com.taobao.gpuview.support.mask;

/**
 * The rule that decides, per pixel, how a mask lets the masked content through. MaskRender reads
 * the concrete rule it knows (RGBMaskRule).
 */
public abstract class AMaskRule {
}
