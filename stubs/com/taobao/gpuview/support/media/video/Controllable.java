// Stand-in for the GPU view library's media timeline hook: something driven by the playback clock.
package com.taobao.gpuview.support.media.video;

public interface Controllable {

    void onControlled(long currentTimestamp);
}
