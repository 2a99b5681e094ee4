/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.image.edit.view): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.image.edit.view;

import com.taobao.taopai.business.image.edit.view.feature.impl.GraffitiFeature;
import com.taobao.taopai.business.image.edit.view.feature.impl.MosaicFeature;

public class FeatureGPUImageView {
    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public MosaicFeature getMosaicFeature() {
        return null;
    }

    public GraffitiFeature getGraffitiFeature() {
        return null;
    }

    public void capture(Object p0) {
    }
}
