// Written from the program's own callers: the members they use.
package com.taobao.android.diva.player.feature.motion;

public interface MotionListener {
    void onMotionChange(MotionMsg motionMsg);
}
