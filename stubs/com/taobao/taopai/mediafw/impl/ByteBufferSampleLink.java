/*
 * Stand-in for the Taopai media framework (com.taobao.taopai.mediafw.impl): a link that carries coded samples
 * from one node to the next.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;

public class ByteBufferSampleLink extends MediaNode {
    private float mTimeScale = 1f;

    public ByteBufferSampleLink(MediaNodeHost host) {
        super(host);
    }

    public void setTimeScale(float timeScale) {
        this.mTimeScale = timeScale;
    }

    public float getTimeScale() {
        return mTimeScale;
    }
}
