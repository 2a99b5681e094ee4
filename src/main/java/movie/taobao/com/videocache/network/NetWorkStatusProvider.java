package movie.taobao.com.videocache.network;

/**
 * Tells whether the device is on Wi-Fi now.
 */
public interface NetWorkStatusProvider {

    boolean isWifi();
}
