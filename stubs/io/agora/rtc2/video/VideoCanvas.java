/*
 * Stand-in for the Agora RTC engine (io.agora.rtc2.video): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package io.agora.rtc2.video;

import android.view.SurfaceView;

public class VideoCanvas {
    public VideoCanvas(SurfaceView p0, int p1, int p2) {
    }
}
