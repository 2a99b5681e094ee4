/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.view): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.view;

import com.taobao.taopai.android.widget.DelegateLayout;

public class ContentAreaLayoutBinding {
    private int mGravity;

    public ContentAreaLayoutBinding(DelegateLayout p0) {
    }

    public void addOnInsetChangeListener(OnInsetChangeListener p0) {
    }

    public void setContentArea(int p0, int p1, int p2, int p3, int p4) {
    }

    public void setGravity(int p0) {
        this.mGravity = p0;
    }

    public interface OnInsetChangeListener {
    }
}
