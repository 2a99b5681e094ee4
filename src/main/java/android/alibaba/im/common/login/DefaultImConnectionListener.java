/*
 * Turns long-connection callbacks into login status changes via LoginStatusUtils, tagged with the
 * fixed channel and the current login id. Disconnects with a nonzero code and every reconnect are
 * also sent as ImConnection custom monitoring events. The channel is set once at construction,
 * while setLoginId can replace the login id, and every later status change carries the new value.
 */
package android.alibaba.im.common.login;

import android.alibaba.openatm.callback.ImConnectionListener;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;

/**
 * Im长链接状态监听
 *
 */
class DefaultImConnectionListener implements ImConnectionListener {

    private final String mImChannel;
    /**
     * Not final, because setLoginId swaps it while the listener stays registered.
     */
    private String mLoginId;

    DefaultImConnectionListener(String imChannel, String loginId) {
        mImChannel = imChannel;
        mLoginId = loginId;
        if (ImLog.debug()) {
            ImLog.eLogin("ImConnectionListener", "imChannel=" + imChannel + ",loginId=" + loginId);
        }
    }

    @Override
    public void onDisconnect(final int errCode, final String info) {
        // A zero code is not reported to monitoring, but it still sets DISCONNECTED below.
        if(errCode!=0) {
            MonitorTrackInterface instance = MonitorTrackInterface.getInstance();
            TrackMap trackMap = new TrackMap("type", "disconnect")
                    .addMap("imChannel",mImChannel)
                    .addMap("code",errCode)
                    .addMap("uniCode",errCode)
                    .addMap("desc", info);
            instance.sendCustomEvent("ImConnection", trackMap);
        }
        // Code -3 maps to FORCELOGOUT, and any other code, including 0, maps to DISCONNECTED.
        if(errCode == -3){
            LoginStatusUtils.changeLoginStatus(ConnectionStatus.FORCELOGOUT, mLoginId, mImChannel);
        }else{
            LoginStatusUtils.changeLoginStatus(ConnectionStatus.DISCONNECTED, mLoginId, mImChannel);
        }
    }

    @Override
    public void onReConnecting() {
        LoginStatusUtils.changeLoginStatus(ConnectionStatus.CONNECTING, mLoginId, mImChannel);
    }

    @Override
    public void onReConnected() {
        LoginStatusUtils.changeLoginStatus(ConnectionStatus.CONNECTED, mLoginId, mImChannel);
        MonitorTrackInterface instance = MonitorTrackInterface.getInstance();
        TrackMap trackMap = new TrackMap("type", "connected")
                .addMap("imChannel",mImChannel);
        instance.sendCustomEvent("ImConnection", trackMap);
    }

    public void setLoginId(String newLoginId) {
        if (ImLog.debug()) {
            ImLog.eLogin("ImConnectionListener", "setLoginId currentLoginId=" + mLoginId + ",newLoginId=" + newLoginId);
        }
        this.mLoginId = newLoginId;
    }
}
