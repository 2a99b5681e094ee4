package android.taobao.windvane.webview;

/**
 * Whether web views in a pop-up layer should render without hardware acceleration.
 */
public class WVRenderPolicy {
    private static volatile boolean disableHardwareRenderInLayer;

    public static boolean shouldDisableHardwareRenderInLayer() {
        return disableHardwareRenderInLayer;
    }

    public static void setDisableHardwareRenderInLayer(boolean disable) {
        disableHardwareRenderInLayer = disable;
    }
}
