/*
 * Stand-in for the Agora RTC engine (io.agora.rtc2.video): the settings of the video encoder; a plain
 * replacement that lets the program's code run; written from what its callers use.
 */
package io.agora.rtc2.video;

public class VideoEncoderConfiguration {
    /** How the encoded picture follows the device's turning. */
    public enum ORIENTATION_MODE {
        ORIENTATION_MODE_ADAPTIVE, ORIENTATION_MODE_FIXED_LANDSCAPE, ORIENTATION_MODE_FIXED_PORTRAIT
    }

    public int bitrate;
    public VideoDimensions dimensions;
    public int frameRate;
    public ORIENTATION_MODE orientationMode;

    public static class VideoDimensions {
        public final int width;
        public final int height;

        public VideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
