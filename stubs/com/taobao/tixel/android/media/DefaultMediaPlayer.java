/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.android.media): the player with precise
 * seeking; here the program's own player does the work.
 */
package com.taobao.tixel.android.media;

public class DefaultMediaPlayer extends com.taobao.taopai.media.SimpleMediaPlayer {
}
