/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.view): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.view;

public class BadgeView {
    private int mBadgeCount;
    private int mVisibility;

    public void setBackground(int p0, int p1) {
    }

    public void setBadgeCount(int p0) {
        this.mBadgeCount = p0;
    }

    public void setVisibility(int p0) {
        this.mVisibility = p0;
    }
}
