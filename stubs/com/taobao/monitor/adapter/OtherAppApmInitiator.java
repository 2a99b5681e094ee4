// Stand-in for the APM SDK's initializer: init writes the parameters to the log and runs the
// launcher and page set-up steps that subclasses extend; no page measuring runs.
package com.taobao.monitor.adapter;

import android.app.Application;
import android.util.Log;

import java.util.HashMap;

public class OtherAppApmInitiator {

    public void init(Application application, HashMap<String, Object> params) {
        Log.i("APM", "init " + params);
        initExpendLauncher(application);
        initPage(application);
    }

    public void initExpendLauncher(Application application) {
    }

    public void initPage(Application application) {
    }
}
