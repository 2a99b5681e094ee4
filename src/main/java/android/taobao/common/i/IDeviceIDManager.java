package android.taobao.common.i;

import android.content.Context;

import java.util.concurrent.Future;

/**
 * Gets and keeps the device id the server gives this install.
 */
public interface IDeviceIDManager {
    Future<String> getDeviceID(Context context, String ttid);

    String getLocalDeviceID(Context context, String appkey);

    void clear(Context context, String ttid);
}
