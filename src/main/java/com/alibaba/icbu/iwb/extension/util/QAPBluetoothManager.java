package com.alibaba.icbu.iwb.extension.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.icbu.iwb.extension.bridge.api.BluetoothManager;

/**
 * Releases the Bluetooth a plugin opened when its last page goes away.
 */
public final class QAPBluetoothManager {

    private static final QAPBluetoothManager INSTANCE = new QAPBluetoothManager();

    private QAPBluetoothManager() {
    }

    public static QAPBluetoothManager getInstance() {
        return INSTANCE;
    }

    /**
     * Closes Bluetooth when the plugin that opened it is the one going away.
     */
    public void onDestroy(Context context, String appId) {
        BluetoothManager manager = BluetoothManager.getInstance();
        if (!TextUtils.isEmpty(appId) && TextUtils.equals(manager.getCurrentPluginId(), appId)) {
            manager.close(context, null, null);
        }
    }
}
