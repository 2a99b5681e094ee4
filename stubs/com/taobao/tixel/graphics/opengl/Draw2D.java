/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.graphics.opengl): draws decoded frames in 2D
 * for the transcoder.
 */
package com.taobao.tixel.graphics.opengl;

public abstract class Draw2D {
    public void release() {
    }
}
