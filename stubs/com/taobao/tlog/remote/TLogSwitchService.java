// Stand-in for the remote log switch service: no remote switch is reached; init is written to the
// log.
package com.taobao.tlog.remote;

import android.content.Context;
import android.util.Log;

public class TLogSwitchService {

    public static void init(Context context) {
        Log.i("TLogRemote", "switch service: no remote switch");
    }
}
