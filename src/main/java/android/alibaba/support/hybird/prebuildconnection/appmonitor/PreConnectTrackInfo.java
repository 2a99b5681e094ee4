package android.alibaba.support.hybird.prebuildconnection.appmonitor;

/**
 * Holds one pre-connect result for PreConnectMonitor: host, scene, status code, elapsed time and
 * protocol, all as public mutable fields.
 */
public class PreConnectTrackInfo {
    public String host;
    public String scene;
    public String statusCode;
    public long time;
    public String protocol;

    /**
     * Private, so instances come only from build, which sets all five fields in one call.
     */
    private PreConnectTrackInfo() {

    }

    public static PreConnectTrackInfo build(String host, String scene, String statusCode, long time, String protocol) {
        PreConnectTrackInfo preConnectTrackInfo = new PreConnectTrackInfo();
        preConnectTrackInfo.host = host;
        preConnectTrackInfo.scene = scene;
        preConnectTrackInfo.statusCode = statusCode;
        preConnectTrackInfo.time = time;
        preConnectTrackInfo.protocol = protocol;
        return preConnectTrackInfo;
    }
}
