/*
 * Stand-in for the video player (com.taobao.avplayer.core.protocol): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.avplayer.core.protocol;

public class DWInteractiveObject {
    public Object getJsData() {
        return null;
    }
}
