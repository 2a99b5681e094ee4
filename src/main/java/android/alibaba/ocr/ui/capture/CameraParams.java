/*
 * Holds the capture settings for a camera session (recording type, beauty, zoom, front-camera
 * default and mode) as mutable fields, with defaults set at construction.
 */
package android.alibaba.ocr.ui.capture;

public class CameraParams {
    public static final int REC_TYPE_DEFAULT = 0;
    public static final int REC_TYPE_LIVE = 1;
    public static final int REC_TYPE_FALCON_LOOKS = 2;

    /**
     * Starts as REC_TYPE_DEFAULT; nothing here limits it to the three REC_TYPE values.
     */
    public int recordType = REC_TYPE_DEFAULT;
    private boolean mBeautyEnable = false;
    public boolean bZoomEnable = true;
    private boolean mDefaultCameraFront = false;

    public static final int MODE_PHOTO = 1;

    public int mMode = MODE_PHOTO;
    public boolean isDefaultCameraFront() {
        return mDefaultCameraFront;
    }

    @Override
    public String toString() {
        // Covers four settings; mMode is left out.
        return "CameraParams{" +
                "recordType=" + recordType +
                ", mBeautyEnable=" + mBeautyEnable +
                ", bZoomEnable=" + bZoomEnable +
                ", mDefaultCameraFront=" + mDefaultCameraFront +
                '}';
    }
}
