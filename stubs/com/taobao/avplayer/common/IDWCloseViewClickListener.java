/*
 * Stand-in for the video player (com.taobao.avplayer.common): the listener for the player's close
 * button. hook() returns true when it handled the click.
 */
package com.taobao.avplayer.common;

public interface IDWCloseViewClickListener {
    boolean hook();
}
