package com.alibaba.intl.android.picture.ability;

/**
 * What the app lets the image loader do: AVIF images everywhere or per business module, and the
 * Glide engine per business module.
 */
public interface ImageAbility {

    boolean isEnableGlobalAVIF();

    boolean isEnableGlideByBizModule(String bizModule);

    boolean isEnableAVIFByBizModule(String bizModule);
}
