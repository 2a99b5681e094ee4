/*
 * Stand-in for the Agora RTC engine (io.agora.rtc2.video): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package io.agora.rtc2.video;

public class CameraCapturerConfiguration {
    public CameraCapturerConfiguration(CAMERA_DIRECTION p0, CaptureFormat p1) {
    }

    public enum CAMERA_DIRECTION {
        CAMERA_REAR, CAMERA_FRONT
    }

    public static class CaptureFormat {
        public CaptureFormat(int p0, int p1, int p2) {
        }
    }
}
