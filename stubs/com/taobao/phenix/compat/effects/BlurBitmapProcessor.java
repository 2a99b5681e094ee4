/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.compat.effects): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.phenix.compat.effects;

import android.content.Context;

public class BlurBitmapProcessor {
    public BlurBitmapProcessor(Context p0, int p1, int p2) {
    }
}
