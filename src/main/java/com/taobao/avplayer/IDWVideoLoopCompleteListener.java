/*
 * A class with no members, accepted by IDWVideo.registerIVideoLoopCompleteListener.
 */
package com.taobao.avplayer;

public class IDWVideoLoopCompleteListener {
}
