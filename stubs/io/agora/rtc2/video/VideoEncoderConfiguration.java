/*
 * Stand-in for the Agora RTC engine (io.agora.rtc2.video): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package io.agora.rtc2.video;

public class VideoEncoderConfiguration {
    public static final int ORIENTATION_MODE = 1;
    public Object bitrate;
    public Object dimensions;
    public Object frameRate;
    public Object orientationMode;

    public static class VideoDimensions {
        public VideoDimensions(int p0, int p1) {
        }
    }
}
