/*
 * Stand-in for the Taopai media framework (com.taobao.taopai.mediafw.impl): a queue of samples between two
 * nodes, using the buffers of the consumer.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;

public class UseBufferSampleQueue<T> extends MediaNode {
    public UseBufferSampleQueue(MediaNodeHost host) {
        super(host);
    }
}
