/*
 * A class with no members, accepted by IDWVideo.registerIVideoPreCompleteListener.
 */
package com.taobao.avplayer;

public class IDWVideoPreCompleteListener {
}
