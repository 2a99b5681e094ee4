/*
 * Returns the camera2 high-resolution output sizes that a configuration map lists for a format.
 */
package app.camera;

import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

public final class CameraOutputSizes {

    public static Size[] getHighResolutionSizes(StreamConfigurationMap configMap, int format) {
        return configMap.getHighResolutionOutputSizes(format);
    }
}
