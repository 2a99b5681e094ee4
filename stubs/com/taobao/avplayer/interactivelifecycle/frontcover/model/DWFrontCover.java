/*
 * Stand-in for the video player (com.taobao.avplayer.interactivelifecycle.frontcover.model): the
 * cover shown before the video plays.
 */
package com.taobao.avplayer.interactivelifecycle.frontcover.model;

public class DWFrontCover {
    private DWFrontCoverBean mFrontCoverView;

    public void setFrontCoverView(DWFrontCoverBean frontCoverView) {
        this.mFrontCoverView = frontCoverView;
    }

    public DWFrontCoverBean getFrontCoverView() {
        return mFrontCoverView;
    }
}
