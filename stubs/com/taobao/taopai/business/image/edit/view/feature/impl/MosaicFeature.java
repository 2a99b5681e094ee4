/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.image.edit.view.feature.impl): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.image.edit.view.feature.impl;

import android.graphics.Bitmap;

public class MosaicFeature {
    public Bitmap getCompositeBitmap() {
        return null;
    }
}
