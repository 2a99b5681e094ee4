/*
 * Connection listener that remembers the last IM disconnect code: -10000 before any disconnect and
 * 0 after a reconnect. After either event it asks the login service to force its login flag.
 */
package android.alibaba.hermes.im.login;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.callback.ImConnectionListener;

/**
 * 重连反馈
 */
public class ImReConnectionHandler implements ImConnectionListener {

    private int mImDisconnectCode = -10000;

    public int getImDisconnectCode() {
        return mImDisconnectCode;
    }

    public void setImDisconnectCode(int imDisconnectCode) {
        mImDisconnectCode = imDisconnectCode;
    }

    @Override
    public void onDisconnect(int errorCode, String err1) {
        mImDisconnectCode = errorCode;
        // The code is stored before the flag is forced.
        ImEngine.with().getLoginService().forceSetLoginFlag();
    }

    @Override
    public void onReConnecting() {

    }

    @Override
    public void onReConnected() {
        mImDisconnectCode = 0;
        ImEngine.with().getLoginService().forceSetLoginFlag();
    }
}
