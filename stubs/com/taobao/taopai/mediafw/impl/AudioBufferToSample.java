/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.mediafw.impl): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.mediafw.impl;

public class AudioBufferToSample {
    public Object configure(Object p0, int p1, Object p2, int p3) {
        return null;
    }
}
