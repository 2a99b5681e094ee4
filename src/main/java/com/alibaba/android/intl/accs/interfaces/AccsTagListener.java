package com.alibaba.android.intl.accs.interfaces;

import android.content.Context;

/**
 * Receives tagged data pushed to a user through the channel.
 */
public interface AccsTagListener {

    void onAccsDataArrived(Context context, String dataId, Object tag, String aid, byte[] body);
}
