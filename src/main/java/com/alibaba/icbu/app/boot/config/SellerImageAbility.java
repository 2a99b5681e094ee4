/*
 * Eager singleton implementing ImageAbility that answers false to every feature query (global
 * AVIF, Glide or AVIF per business module, and the image APM token), whatever module name is
 * passed.
 */
package com.alibaba.icbu.app.boot.config;

import com.alibaba.intl.android.picture.ability.ImageAbility;

public class SellerImageAbility implements ImageAbility {
    private static final SellerImageAbility instance = new SellerImageAbility();

    private SellerImageAbility() {

    }

    public static SellerImageAbility getInstance() {
        return instance;
    }

    @Override
    public boolean isEnableGlobalAVIF() {
        return false;
    }

    @Override
    public boolean isEnableGlideByBizModule(String s) {
        return false;
    }

    @Override
    public boolean isEnableAVIFByBizModule(String s) {
        return false;
    }

    public boolean isEnableImageApmToken() {
        return false;
    }
}
