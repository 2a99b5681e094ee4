/*
 * Stand-in for the video player (com.taobao.avplayer.core.protocol): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.avplayer.core.protocol;

public class DWInteractiveObject {
    private String mJsData;

    /** The content's data, as JSON text. */
    public String getJsData() {
        return mJsData;
    }

    public void setJsData(String jsData) {
        this.mJsData = jsData;
    }
}
