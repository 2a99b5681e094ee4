/*
 * Stand-in for the video player (com.taobao.avplayer.common): a plain replacement that lets the
 * program's code run; written from what its callers use. A hook that sees the touches of the
 * player's root view first; true keeps them from the player.
 */
package com.taobao.avplayer.common;

import android.view.MotionEvent;

public interface IDWRootViewTouchListener {
    boolean onTouch(MotionEvent event);
}
