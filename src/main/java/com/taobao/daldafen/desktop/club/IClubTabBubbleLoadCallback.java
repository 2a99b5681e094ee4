/*
 * Receives bubble text from checkClubBubble, only when that text is non-empty.
 */
package com.taobao.daldafen.desktop.club;

public interface IClubTabBubbleLoadCallback {
    void onLoadFinish(String bubbleText);
}
