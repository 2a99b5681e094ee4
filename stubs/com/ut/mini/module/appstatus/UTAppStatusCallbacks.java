// Stand-in for the analytics SDK's app-status callbacks: told when the app goes to the foreground or
// background and of each activity's lifecycle (see UTAppStatusRegHelper).
package com.ut.mini.module.appstatus;

import android.app.Application;

public interface UTAppStatusCallbacks extends Application.ActivityLifecycleCallbacks {

    void onSwitchForeground();

    void onSwitchBackground();
}
