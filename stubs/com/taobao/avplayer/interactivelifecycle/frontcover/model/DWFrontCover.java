/*
 * Stand-in for the video player (com.taobao.avplayer.interactivelifecycle.frontcover.model): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.avplayer.interactivelifecycle.frontcover.model;

public class DWFrontCover {
    private DWFrontCoverBean mFrontCoverView;

    public void setFrontCoverView(DWFrontCoverBean p0) {
        this.mFrontCoverView = p0;
    }
}
