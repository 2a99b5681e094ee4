/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.mediafw): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.mediafw;

import com.taobao.taopai.mediafw.impl.AudioSampleExchange;
import com.taobao.taopai.mediafw.impl.DefaultAudioEncoder;
import com.taobao.tixel.api.function.Supplier;

public class MediaGraph {
    public Supplier<DefaultAudioEncoder> findNode(int p0) {
        return null;
    }

    public Supplier<DefaultAudioEncoder> addNode(int p0, String p1, Object p2) {
        return null;
    }

    public void connect(Object p0, int p1, Object p2, int p3) {
    }

    public boolean isSourceConnected(Supplier<AudioSampleExchange> p0, int p1) {
        return false;
    }
}
