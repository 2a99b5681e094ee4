/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.android.drawable): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.android.drawable;

import android.graphics.Canvas;
import com.taobao.tixel.dom.nle.Track;

public class DefaultDocumentDrawable extends com.taobao.tixel.api.android.drawable.DocumentDrawable {
    private float mCurrentPlayTime;
    private Track mNode;
    private com.taobao.tixel.android.graphics.TypefaceResolver mTypefaceResolver;

    public void setTypefaceResolver(com.taobao.tixel.android.graphics.TypefaceResolver p0) {
        this.mTypefaceResolver = p0;
    }

    public boolean hasAnimation() {
        return false;
    }

    public void setCurrentPlayTime(float p0) {
        this.mCurrentPlayTime = p0;
    }

    public void setBounds(int p0, int p1, int p2, int p3) {
    }

    public void draw(Canvas p0) {
    }

    public void setNode(Track p0) {
        this.mNode = p0;
    }
}
