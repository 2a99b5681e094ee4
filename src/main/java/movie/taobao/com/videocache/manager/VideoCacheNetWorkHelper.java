/*
 * Keeps a cached Wi-Fi flag updated from a network broadcast receiver and forwards each change,
 * with the previous state, to registered listeners. The first getInstance registers with the
 * receiver using the application stored in VideoCacheApplicationUtils, so that application must be
 * set first. isWifi reads the cached flag, while mobile and general connectivity are asked of
 * VideoNetworkUtil directly.
 */
package movie.taobao.com.videocache.manager;

import java.util.LinkedList;
import java.util.List;

import movie.taobao.com.videocache.network.VideoCacheNetWorkReceiver;
import movie.taobao.com.videocache.network.VideoNetworkUtil;
import movie.taobao.com.videocache.utils.VideoCacheApplicationUtils;

public class VideoCacheNetWorkHelper {

    private static VideoCacheNetWorkHelper instance;

    public static final int NET_4G = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_NONE = 2;

    public static VideoCacheNetWorkHelper getInstance() {
        if (instance == null) {
            instance = new VideoCacheNetWorkHelper();
        }
        return instance;
    }

    private VideoCacheNetWorkHelper() {
        init();
    }

    private void init() {
        VideoCacheNetWorkReceiver receiver = VideoCacheNetWorkReceiver.getInstance(VideoCacheApplicationUtils.sApplication);
        receiver.setNetWorkChangeListener(new VideoCacheNetWorkReceiver.OnNetWorkChangeListener() {
            @Override
            public void OnNetWorkChange(boolean isWifi) {
                onNetWorkChanged(isWifi);
            }
        });
    }

    /**
     * Null until the first change or the first isWifi call; isWifi then fills it from
     * VideoNetworkUtil and keeps that value until the next change.
     */
    private static Boolean wifiState;
    private static Boolean previousWifiState;

    private List<OnNetChangeListener> listeners;

    public interface OnNetChangeListener {
        void onNetChange(boolean isWifi, boolean oldState);
    }

    private void onNetWorkChanged(final boolean state) {
        // A null previous state is reported as false, for example on the first change before any
        // isWifi call.
        previousWifiState = wifiState == null ? false : wifiState;
        wifiState = state;
        if (listeners != null) {
            for (OnNetChangeListener changeListener : listeners) {
                if (changeListener != null) {
                    changeListener.onNetChange(state, previousWifiState);
                }
            }
        }
    }

    public static boolean isWifi() {
        if (wifiState == null) {
            wifiState = VideoNetworkUtil.isWifiConnected();
        }
        return wifiState;
    }

    /**
     * Wi-Fi is checked before mobile; anything else is NET_NONE, including when neither check
     * finds a connection.
     */
    public static int getNetworkType() {
        if (isWifi()) {
            return NET_WIFI;
        } else if (VideoNetworkUtil.isMobileConnected()) {
            return NET_4G;
        } else {
            return NET_NONE;
        }
    }

    public static boolean is4G() {
        return VideoNetworkUtil.isMobileConnected();
    }

    public static boolean isConnected() {
        return VideoNetworkUtil.isConnected();
    }

    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ public method ～～～～～～～～～～～～～～～～～～～～～～～～～～～～～

    public void addListener(OnNetChangeListener listener) {
        if (listeners == null) {
            listeners = new LinkedList<>();
        }
        // Adding the same listener twice keeps one entry, so it is notified once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnNetChangeListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }
}
