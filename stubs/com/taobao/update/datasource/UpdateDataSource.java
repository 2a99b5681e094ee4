// Stand-in for the dynamic-update SDK's data source: this build has no update engine, so an update
// address handed to it is only written to the log.
package com.taobao.update.datasource;

import android.util.Log;

public class UpdateDataSource {

    private static final UpdateDataSource INSTANCE = new UpdateDataSource();

    public static UpdateDataSource getInstance() {
        return INSTANCE;
    }

    public void addUpdateInfo(String url) {
        Log.i("UpdateDataSource", "no update engine in this build, update info not applied: " + url);
    }
}
