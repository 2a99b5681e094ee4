package com.alibaba.android.intl.accs.interfaces;

import android.content.Context;

/**
 * Receives business data that a service pushes through the channel.
 */
public interface AccsBusinessDataListener {

    void onBusinessDataArrived(Context context, String serviceId, Object businessData, String dataId,
                               byte[] data, String userId);
}
