/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.view): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.view;

public class NoGestureViewPager {
    private Object mAdapter;
    private int mOffscreenPageLimit;

    public void setOffscreenPageLimit(int p0) {
        this.mOffscreenPageLimit = p0;
    }

    public void setAdapter(Object p0) {
        this.mAdapter = p0;
    }

    public Object getCurrentItem() {
        return null;
    }
}
