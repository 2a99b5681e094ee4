/*
 * Stand-in for the push channel SDK (accs): the process-wide context of the channel clients.
 */
package com.taobao.accs.client;

import android.content.Context;

public class GlobalClientInfo {
    public static Context mContext;
}
