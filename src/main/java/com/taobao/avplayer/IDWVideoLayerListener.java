/*
 * A class with no members, accepted by IDWVideo.registerIDWVideoLayerListener.
 */
package com.taobao.avplayer;

public class IDWVideoLayerListener {
}
