// Stand-in for the log SDK's remote monitor: fills the monitor slot; no remote side is reached.
package com.taobao.tlog.remote;

import android.content.Context;
import android.util.Log;

import com.taobao.tao.log.ITLogMonitor;

public class TLogRemoteMonitor implements ITLogMonitor {

    public void init(Context context) {
        Log.i("TLogRemote", "monitor: no remote side");
    }
}
