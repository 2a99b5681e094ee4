/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.graphics.opengl): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.graphics.opengl;

public class Draw2D {
}
