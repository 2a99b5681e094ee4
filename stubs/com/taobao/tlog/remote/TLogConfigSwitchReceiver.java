// Stand-in for the remote log config receiver: no remote config is reached; init is written to the
// log.
package com.taobao.tlog.remote;

import android.content.Context;
import android.util.Log;

public class TLogConfigSwitchReceiver {

    public static void init(Context context) {
        Log.i("TLogRemote", "config receiver: no remote config");
    }
}
